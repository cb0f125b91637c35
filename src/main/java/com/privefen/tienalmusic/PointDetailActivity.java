/*
 * Shows the point record list. The point total comes from the "point" extra, while one detail
 * request fills the list through callback, which also picks the message shown when the reply is
 * empty or unusable. The retry on the failure face repeats the request, and setRecyclerViewData
 * builds the list once and only refreshes it after that.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.MembershipPointDetailDto;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.adapters.PointDetailRecordAdapter;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PointRecordItemView;
import com.velvanor.api.MspApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */

public class PointDetailActivity extends VelvanorActivity {
	/**
	 * Package-visible so that the generated binding class can assign it.
	 */
	@BindView(R.id.rv_pointDetail)
	LRecyclerView mRecyclerView;
	@BindView(R.id.tv_pointDetail)
	TextView tv;
	private LoadingView mLoadingView;
	private LRecyclerViewAdapter mLRecyclerViewAdapter;
	private List<MembershipPointDetailDto> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_detail);
		// Binding must follow setContentView so that the views already exist.
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		initTitle();
		// Shows the total passed by the caller; a missing "point" key reads as 0.
		tv.setText("" + getIntent().getExtras().getInt("point"));
		initLoadingView();
		getDetailData();
	}

	private void getDetailData() {
		new Client(MspApi.Detail(VelvanorApplication.USERID), callback).request();
	}

	private void setRecyclerViewData() {
		// Built once; later replies only notify, because the list field is refilled in place
		// rather than replaced.
		if (null == mLRecyclerViewAdapter) {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			PointDetailRecordAdapter adapter = new PointDetailRecordAdapter(this);
			adapter.setDataList(list);
			mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
			mRecyclerView.setAdapter(mLRecyclerViewAdapter);
			PointRecordItemView recordItemView = new PointRecordItemView(this);
			// The same row view, switched to header mode, is added above the records.
			recordItemView.asHeader();
			DividerDecoration divider = new DividerDecoration.Builder(this).setHeight(R.dimen.dp1).setColorResource(R.color.corners_btn_color_pressed).build();
			mRecyclerView.addItemDecoration(divider);
			mLRecyclerViewAdapter.addHeaderView(recordItemView);
			mRecyclerView.setPullRefreshEnabled(false);
			mRecyclerView.setLoadMoreEnabled(false);
		} else {
			mLRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	private void initLoadingView() {
		mLoadingView = (LoadingView) findViewById(R.id.loadingView);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLoadingView.showLoading();
				getDetailData();
			}
		});
	}

	private ApiCallback callback = new ApiCallback() {
		@Override
		public void onPostExecute(Object o) {
			DataResponse response = (DataResponse) o;
			mLoadingView.hideLoading();
			mLoadingView.hideFailureFace();
			if (null != response && response.getCode().equals("100")) {
				// A String in the data slot means there is no list: an empty string shows the
				// no-data message, and any other text shows the data error.
				if (response.getData() instanceof String) {
					if (response.getData().toString().equals("")) {
						mLoadingView.showFailureFace(getResources().getString(R.string.search_no_data));
					} else {
						mLoadingView.showFailureFace(getResources().getString(R.string.data_error));
					}
					return;
				}
				List list = (List) response.getData();
				if (null != list) {
					// Clear then addAll keeps the field instance that was given to the adapter
					// while replacing its content.
					PointDetailActivity.this.list.clear();
					PointDetailActivity.this.list.addAll(list);
					setRecyclerViewData();
				} else {
					mLoadingView.showFailureFace(getResources().getString(R.string.data_error));
				}
			} else {
				// For a code other than "100", the response data is shown as the message.
				mLoadingView.showFailureFace(null == response ? getResources().getString(R.string.unknown_error) : (String) response.getData());
			}
		}
	};
}
