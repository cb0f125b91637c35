/*
 * Task list screen fed by TaskApi.Main for the current user. getMainData cancels any running
 * Client and starts a new request. callback sorts the returned list into notifications, tasks and
 * one resource record. setRecyclerViewData builds the list and its header on the first success and
 * only refreshes them afterwards. Tapping a task opens a web page, the lottery, sign-in or a
 * description dialog depending on its type, and any String posted on EventBus reloads the data.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.ClientNotificationDto;
import cn.fenlalin.api.dto.PublishTaskDto;
import cn.fenlalin.api.dto.ResourceInfoDto;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.adapters.TaskListAdapter;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.TaskHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.api.TaskApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListActivity extends VelvanorActivity implements OnDataClickListener {
    @BindView(R.id.tv_taskList_title)
    VelvanorTextView tvTitle;
    @BindView(R.id.recyclerView)
    LRecyclerView mRecyclerView;
    @BindView(R.id.loadingView)
    LoadingView mLoadingView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private Client client;

    /**
     * listTask is handed to the adapter once, so it is cleared and refilled in place rather than
     * replaced; listNotify is passed to the header again on each refresh.
     */
    private List<PublishTaskDto> listTask = new ArrayList();
    private List<ClientNotificationDto> listNotify = new ArrayList();
    /**
     * Holds the last ResourceInfoDto seen in a response; a later one in the same list wins, and it
     * is kept when a response contains none.
     */
    private ResourceInfoDto mResourceInfoDto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        init();
        getMainData();
    }

    private void init() {
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so String events are received for as long
        // as the activity exists, even when it is not visible.
        EventBus.getDefault().register(this);
        initTitle();
        initLoadingView();
    }

    private void initLoadingView() {
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure face shows the spinner again and repeats the same request.
                mLoadingView.showLoading();
                getMainData();
            }
        });
    }

    private void getMainData() {
        // Only one request is kept running: the earlier Client is canceled before a new one
        // replaces it.
        if (client != null) {
            client.cancel(true);
        }
        client = new Client(TaskApi.Main(VelvanorApplication.USERID), callback);
        client.request();
    }

    private ApiCallback callback = new ApiCallback() {

        @Override
        public void onPostExecute(Object result) {
            DataResponse dataResponse = (DataResponse) result;
            mLoadingView.hideLoading();
            mLoadingView.hideFailureFace();
            // A code of "100" marks success; for any other code the data field is shown as the
            // failure message, so it is cast to String.
            if (dataResponse == null || !dataResponse.getCode().equals("100")) {
                String message = dataResponse == null ? getResources().getString(R.string.unknown_error) : (String) dataResponse.getData();
                mLoadingView.showFailureFace(message);
                return;
            }
            // On success the data is a mixed list; each element goes to a list or field by its
            // runtime type, and elements of any other type are skipped.
            List<Object> listData = (List<Object>) dataResponse.getData();
            if (listData == null) {
                mLoadingView.showFailureFace(getResources().getString(R.string.data_error));
                return;
            }
            listTask.clear();
            listNotify.clear();
            for (int i = 0; i < listData.size(); i++) {
                Object data = listData.get(i);
                if (data instanceof ClientNotificationDto) {
                    listNotify.add((ClientNotificationDto) data);
                } else if (data instanceof PublishTaskDto) {
                    listTask.add((PublishTaskDto) data);
                } else if (data instanceof ResourceInfoDto){
                    mResourceInfoDto = (ResourceInfoDto)data;
                }
            }
            setRecyclerViewData();
        }
    };

    private void setRecyclerViewData() {
        // First success builds adapter, header and divider once; later successes only notify the
        // adapter, which still holds the same listTask object.
        if (mLRecyclerViewAdapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            TaskListAdapter adapter = new TaskListAdapter(this);
            adapter.setDataList(listTask);
            adapter.setOnDataClickListener(this);
            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);

            //添加头部信息
            TaskHeaderView headerView = new TaskHeaderView(this);
            headerView.setData(listNotify, mResourceInfoDto);
            mLRecyclerViewAdapter.addHeaderView(headerView);

            DividerDecoration divider = new DividerDecoration.Builder(this)
                    .setHeight(R.dimen.dp1)
                    .setColorResource(R.color.corners_btn_color_pressed).build();
            mRecyclerView.addItemDecoration(divider);
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);
        } else {
            mLRecyclerViewAdapter.notifyDataSetChanged();
            // The header added on the first build is fetched back and given the new notifications
            // and resource record.
            TaskHeaderView headerView = (TaskHeaderView) mLRecyclerViewAdapter.getHeaderView();
            headerView.setData(listNotify,mResourceInfoDto);
        }
    }

    @Override
    public void onDataClick(View v, int position, Object data) {
        // The cast assumes every item the adapter reports is a PublishTaskDto.
        PublishTaskDto publishTaskDto = (PublishTaskDto)data;
        onTaskItemViewClick(publishTaskDto);
    }

    public void onTaskItemViewClick(PublishTaskDto publishTaskDto) {
        // The task type arrives as a string; a null task or an empty type shows a data-error toast
        // instead of navigating.
        if (publishTaskDto == null || TextUtils.isEmpty(publishTaskDto.getTaskType())) {
            Toast.makeText(mActivity,getResources().getString(R.string.data_error),Toast.LENGTH_SHORT).show();
            return;
        }
        // Integer.valueOf throws NumberFormatException when the type string is not a whole number.
        int taskType = Integer.valueOf(publishTaskDto.getTaskType());
        // Types -1 and 30 both open the task's url in WebActivity with an empty title; for example
        // the string "30" parses to 30 and is handled here before the switch.
        if (taskType == -1 || taskType == 30){
            //跳转链接
            WebData webData = new WebData();
            webData.webUrl = publishTaskDto.getUrl();
            webData.webTitle = "";
            startActivity(new Intent(mActivity, WebActivity.class).putExtra("WebData", webData));
            return;
        }
        switch (taskType){
            case 41:
                //抽奖
                startActivity(new Intent(mActivity,LotteryActivity.class));
                break;
            case 42:
                //签到
                startActivity(new Intent(mActivity,SignInActivity.class));
                break;
            // Any other type, known or not, shows the task description in a dialog.
            default:
                //其他：显示任务描述
                MessageDialog dialog = new MessageDialog(mActivity, publishTaskDto.getDescription());
                dialog.setOkbtn(null).show();
                break;
        }
    }

    /**
     * The message text is ignored; any String event, delivered on the main thread, triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String msg) {
        getMainData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a request still in flight when the screen goes away.
        if (client != null) {
            client.cancel(true);
        }
    }
}
