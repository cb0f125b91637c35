/*
 * Lets a signed-in user report a post, comment, track list or scene, chosen by the integer "type"
 * extra and identified by the "id" extra. onCreate picks one init overload to fill the header
 * views from the serialized item in the Intent. The text watcher keeps the free-text reason to at
 * most 200 characters and shows the current count. The send button runs sendReport, which joins
 * the typed text with the radio-selected reason held in mCheckContent and starts a
 * ReportBbsOperation. reportFinished closes the screen on success or shows the error in a toast.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privefen.tienalmusic.adapters.views.IImageLoad;
import com.privefen.tienalmusic.data.BbsInfo;
import com.privefen.tienalmusic.data.DiscussInfo;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.bbs.ReportBbsOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class ReportActivity extends VelvanorActivity implements View.OnClickListener,
		TextWatcher, HttpOperationListener,
		RadioGroup.OnCheckedChangeListener, IImageLoad {

	private TextView mTextView;
	private CharSequence temp;// 当前输入的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置
	/**
	 * Upper bound on the typed text, enforced in afterTextChanged.
	 */
	private final int charMaxNum = 200;
	private EditText mEditText;
	/**
	 * Stays -1 when the Intent has no type; then no init overload runs and the header keeps its
	 * layout content.
	 */
	private int mType = -1;
	private String mId = null;
	private ProgressDialog mProgressDialog;
	private ReportBbsOperation mReportBbsOperation;
	private RadioGroup mRadioGroup = null;
	/**
	 * Text of the checked reason button. It stays empty until a button is checked, and sendReport
	 * tests exactly that emptiness.
	 */
	private String mCheckContent = "";
	private DiscussInfo mDiscussInfo = null;
	private BbsInfo mBbsInfo = null;
	private TrackList mTrackList = null;
	private SceneTrackList mSceneTrackList = null;

	private VelvanorImageView mImageView = null;
	private TextView mName = null;
	private TextView mTime = null;
	private TextView mTitle = null;
	private TextView mContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_report);
		this.initTitle();
		mTextView = (TextView) this.findViewById(R.id.report_content_size);
		mEditText = (EditText) this.findViewById(R.id.report_content);
		mEditText.addTextChangedListener(this);
		mImageView = (VelvanorImageView)this.findViewById(R.id.report_header);
		mName =(TextView)this.findViewById(R.id.report_name);
		mTime =(TextView)this.findViewById(R.id.report_time);
		mTitle = (TextView)this.findViewById(R.id.report_title);
		mContent = (TextView)this.findViewById(R.id.report_content_c);
		this.mRadioGroup = (RadioGroup) this.findViewById(R.id.report_radiogroup);
		this.mRadioGroup.setOnCheckedChangeListener(this);
		Intent intent = this.getIntent();
		mType = intent.getIntExtra("type", -1);
		mId = intent.getStringExtra("id");
		// Each type code reads a different extra key: 26 "bbsInfo", 31 "discussInfo", 10
		// "tracklist", 11 "scene". Any other value leaves all four items null.
		if (mType == 26) {
			this.mBbsInfo = (BbsInfo) intent.getSerializableExtra("bbsInfo");
			this.init(mBbsInfo);
		}else if (mType == 31) {
			this.mDiscussInfo = (DiscussInfo)intent.getSerializableExtra("discussInfo");
			this.init(mDiscussInfo);
		}else if (mType == 10) {
			this.mTrackList = (TrackList)intent.getSerializableExtra("tracklist");
			this.init(mTrackList);
		}else if (mType == 11) {
			this.mSceneTrackList = (SceneTrackList)intent.getSerializableExtra("scene");
			this.init(mSceneTrackList);
		}
		this.findViewById(R.id.report_send).setOnClickListener(this);
	}

	/**
	 * Track list and scene reports show the title in mName and the creator nickname in mTime, and
	 * hide the content, title and avatar views.
	 */
	private void init(SceneTrackList sceneTrackList) {
		this.mName.setText(sceneTrackList.title);
		mTime.setText(sceneTrackList.creator.nickName);
		mContent.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mImageView.setVisibility(View.GONE);
	}

	private void init(TrackList tracklist) {
		this.mName.setText(tracklist.title);
		mTime.setText(tracklist.creator.nickName);
		mContent.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mImageView.setVisibility(View.GONE);
	}

	/**
	 * Comment and post reports show the creator, time and text, then load the creator avatar
	 * through loadImage, which reads the field set just before this call.
	 */
	private void init(DiscussInfo discussInfo) {
		this.mName.setText(discussInfo.creator.nickName);
		mTime.setText(discussInfo.time);
		mContent.setText(discussInfo.comment);
		mTitle.setVisibility(View.GONE);
		this.loadImage();
	}

	private void init(BbsInfo bbsInfo) {
		this.mName.setText(bbsInfo.creator.nickName);
		mTime.setText(bbsInfo.time);
		mTitle.setText(bbsInfo.title);
		mContent.setText(bbsInfo.comment);
		mTitle.setVisibility(View.VISIBLE);
		this.loadImage();
	}

	@Override
	public void onClick(View v) {
		// Only the send button registers this listener, so every click sends.
		this.sendReport();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the latest text so that afterTextChanged can measure it.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
		editStart = mEditText.getSelectionStart();
		editEnd = mEditText.getSelectionEnd();
		// The counter is set from temp before any trim. Example: with 200 characters and the
		// cursor at the end, typing one more gives a length of 201, so the character just before
		// the cursor, at index 200, is deleted. The text is then set back and the cursor restored
		// to the saved start.
		mTextView.setText(temp.length() + "");
		if (temp.length() > charMaxNum) {
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			mEditText.setText(s);
			mEditText.setSelection(tempSelection);
		}
	}

	private void sendReport() {
		String input = mEditText.getText().toString();
		// A second tap while a report is in flight only shows a wait toast.
		if(this.mReportBbsOperation != null && this.mReportBbsOperation.isRunning()) {
			this.velvanorToast(R.string.loading_wait);
			return;
		}
		// A checked reason lifts both text checks, so empty or short text is accepted once a
		// reason is chosen. Without a reason, empty text gets report_tip and text under five
		// characters gets the other toast.
		if (input.length() == 0 && TextUtils.isEmpty(mCheckContent)) {
			VelvanorToast.makeText(this, this.getResources().getString(R.string.report_tip));
			return;
		}
		if (input.length() < 5 && TextUtils.isEmpty(mCheckContent)) {
			VelvanorToast.makeText(this, R.string.BBs_send_content_null);
			return;
		}
		// Without a user id the login screen opens and nothing is sent; the user must tap send
		// again after logging in.
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			this.startActivity(new Intent(this, LoginActivity.class));
		} else {
			mProgressDialog = ProgressDialog.show(this, "提示", "正在举报...", false,
					false);
			// The text sent is the reason alone when nothing was typed, or "typed,reason" when
			// both exist. For example, "spam links" with reason R becomes "spam links,R".
			if (TextUtils.isEmpty(input)) {
				input = mCheckContent;
			}else {
				if (!TextUtils.isEmpty(mCheckContent)) {
					input = input + "," + mCheckContent;
				}
			}
			mReportBbsOperation = ReportBbsOperation.create(this.mId, mType, input);
			mReportBbsOperation.addOperationListener(this);
			mReportBbsOperation.start();
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if (operation == this.mReportBbsOperation) {
			reportFinished(result);
		}
	}

	private void reportFinished(OperationResult result) {
		// sendReport always shows the dialog before it creates the operation, so the dialog is set
		// whenever this runs.
		this.mProgressDialog.dismiss();
		if (result.succ) {
			VelvanorToast.makeText(this, R.string.report_succeed);
			this.finish();
		} else {
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast.makeText(this, result.error.msg);
			} else {
				VelvanorToast.makeText(this, R.string.report_fail);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the five reason buttons leave mCheckContent unchanged.
		switch (checkedId) {
		case R.id.report_rb_1:
			mCheckContent = this.getResources().getString(R.string.report_check_1);
			break;
		case R.id.report_rb_2:
			mCheckContent = this.getResources().getString(R.string.report_check_2);
			break;
		case R.id.report_rb_3:
			mCheckContent = this.getResources().getString(R.string.report_check_3);
			break;
		case R.id.report_rb_4:
			mCheckContent = this.getResources().getString(R.string.report_check_4);
			break;
		case R.id.report_rb_5:
			mCheckContent = this.getResources().getString(R.string.report_check_5);
			break;
		}
	}

	@Override
	public void loadImage() {
		// A post creator's avatar takes precedence over a comment's. For track lists and scenes
		// neither field is set and nothing happens, which matches their hidden avatar view. A
		// missing URL or a missing view clears the image instead.
		if (this.mBbsInfo != null) {
			if (TextUtils.isEmpty(mBbsInfo.creator.headerImgUrl) == false
					&& mImageView != null) {
				mImageView.setImagePath(mBbsInfo.creator.headerImgUrl);
			} else {
				this.setDefaultImage();
			}
		} else if (this.mDiscussInfo != null) {
			if (TextUtils.isEmpty(mDiscussInfo.creator.headerImgUrl) == false
					&& mImageView != null) {
				mImageView.setImagePath(mDiscussInfo.creator.headerImgUrl);
			} else {
				this.setDefaultImage();
			}
		}
	}

	@Override
	public void setDefaultImage() {
		if (mImageView != null) {
			mImageView.clearImage();
		}
	}

}
