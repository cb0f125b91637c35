/*
 * Lists the user's tones, loaded by an HTTP operation chosen by the app's open API type, and lets
 * the user preview them, delete them, or on type 3 set one as current. onFirstActivityCreated
 * wires the views, reads the stored Unicom auth token and starts the load unless type 3 has no
 * token. A missing or expired token launches UnicomAuthTokenActivity, and onActivityResult reloads
 * when it returns OK. All three operations report to onHttpOperationFinished, which routes each
 * result by comparing the operation with the field holding it; track-change messages stop preview
 * playback.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.UnicomAuthTokenActivity;
import com.privefen.tienalmusic.adapters.ToneListAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.common.WeakHandler.WeakHandlerHolder;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.cmm.CmmDeleteCrbtOperation;
import com.privefen.tienalmusic.http.cmm.CmmMyCrbtOperation;
import com.privefen.tienalmusic.http.unicom.UnicomDelMyRingOperation;
import com.privefen.tienalmusic.http.unicom.UnicomMyRingOperation;
import com.privefen.tienalmusic.http.unicom.UnicomSetUserCrbtOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.CrbtMediaPlayer;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * Listens to its own HTTP operations, receives track-change messages through the WeakHandler, and
 * handles list-row clicks and phone-row clicks.
 */
public class MyCrbtFragment extends TitleFragment implements HttpOperationListener,WeakHandlerHolder,
	OnItemClickListener,OnClickListener{
	
	/**
	 * Request code for UnicomAuthTokenActivity; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	private static final int AUTHTOKEN_REQUEST = 45;

	private ListView mListView = null;
	
	private ToneListAdapter mAdapter = null;
	
	/**
	 * Latest list-load operation; completions are matched by identity, so one replaced by a later
	 * getToneList call is ignored.
	 */
	private BaseHttpOperation mMyCrbtOperation = null;
	/**
	 * Latest delete operation; its attached object is the tone being removed, read back when it
	 * finishes.
	 */
	private BaseHttpOperation mDeleteCrbtOperation = null;
	private LoadingView mLoadingView = null;
	/**
	 * Set from the last successful load with non-null data; row clicks index into it and
	 * successful deletes remove from it.
	 */
	private ArrayList<VelvanorToneInfo> mToneList = null;
	private TextView mNumTextView = null;
	private View mOrderBtn = null;
	/**
	 * Created on the first preview click and reused afterwards; stopped on track change and on
	 * destroy.
	 */
	private CrbtMediaPlayer mCrbtMediaPlayer = null;
	private WeakHandler mWeakHandler = null;
	/**
	 * Shared by the set and delete actions; each new action replaces it, and the finish handlers
	 * dismiss whichever dialog is current.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Null until a stored token exists; type 3 requests take its access_token.
	 */
	private UnicomAuthToken mAuthToken = null;
	private TextView mPhoneNumTextView = null;
	
	/**
	 * When set, it replaces the default back behaviour; the order button also goes through
	 * onTitleBackClick.
	 */
	private View.OnClickListener mOnTitleBackListener = null;
	
	public void setOnTitleBackListener(View.OnClickListener listener) {
		mOnTitleBackListener = listener;
	}

	@Override
	public void onTitleBackClick() {
		if (mOnTitleBackListener != null) {
			// The listener receives a null view, so it must not rely on its argument.
			mOnTitleBackListener.onClick(null);
		} else
			super.onTitleBackClick();		
	}
	
	/**
	 * Read from the application at first creation and 1 until then; type 3 selects the Unicom
	 * operations and token flow, and other values select the Cmm operations.
	 */
	private int mApiType = 1;
	
	public static MyCrbtFragment newInstance() {
		return new MyCrbtFragment();
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_crbt_mine;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mApiType = VelvanorApplication.getApplication().getOpenApiType();
		mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
		mWeakHandler = new WeakHandler(this);
		mListView = (ListView)getRootView().findViewById(R.id.crbt_mine_listview);
		mLoadingView = (LoadingView)getRootView().findViewById(R.id.crbt_mine_loadingview);
		mListView.setOnItemClickListener(this);
		mNumTextView = (TextView)getRootView().findViewById(R.id.crbt_mine_num_tv);
		mOrderBtn = getRootView().findViewById(R.id.crbt_mine_go_order_btn);
		mOrderBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTitleBackClick();
			}
		});
		mOrderBtn.setVisibility(View.GONE);
		mPhoneNumTextView = (TextView)getRootView().findViewById(R.id.crbt_mine_phone_tv);
		// The phone row shows only for a token carrying a call number; its click listener is still
		// set, and onActivityResult can reveal it later.
		if (mAuthToken!=null && !TextUtils.isEmpty(mAuthToken.callNumber)) {
			mPhoneNumTextView.setText(mAuthToken.callNumber);
		} else {
			getRootView().findViewById(R.id.crbt_mine_phone_contain).setVisibility(View.GONE);
		}
		getRootView().findViewById(R.id.crbt_mine_phone_contain).setOnClickListener(this);
		// Track changes arrive as message what 0 on mWeakHandler and are handled in handleMessage.
		registerTrackChangedReceiver(mWeakHandler, 0);
		ImageView logoIv = (ImageView)getRootView().findViewById(R.id.crbt_mine_logo_iv);
		// Type 2 and type 3 each get their own logo; any other value gets the default.
		int apiType = VelvanorApplication.getApplication().getOpenApiType();
		if (apiType == 2) {
			logoIv.setImageResource(R.drawable.logo_tent);
		} else if (apiType == 3) {
			logoIv.setImageResource(R.drawable.logo_unicom);
		} else
			logoIv.setImageResource(R.drawable.logo_migu);
		
		// Retry from the failure face: on type 3 with still no token it asks for authorization,
		// otherwise it reloads the list.
		mLoadingView.setOnFailureFaceClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mApiType == 3 && mAuthToken == null){
					getAuthToken();
				} else
					getToneList();
			}
		});
		// Type 3 cannot load without a token, so the failure face shows at once; tapping it or the
		// phone row starts authorization.
		if (mAuthToken == null && mApiType == 3) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mLoadingView.showFailureFace(R.string.unicom_user_authToken_unable);
			velvanorToast(R.string.unicom_user_authToken_unable);
		} else
			getToneList();
	}
	
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mMyCrbtOperation);
		cancelOperationIfRunning(mDeleteCrbtOperation);
		cancelOperationIfRunning(mUnicomSetUserCrbtOperation);
		if (mCrbtMediaPlayer!=null) {
			mCrbtMediaPlayer.stopPlay();
		}
		super.onDestroy();
	}
	
	/**
	 * Resets the screen to loading, then starts the operation for the current API type; its result
	 * comes back through getToneListFinished. On type 3, mAuthToken must be non-null here.
	 */
	private void getToneList() {
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		mOrderBtn.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		if (mApiType == 3) {
			mMyCrbtOperation = UnicomMyRingOperation.create(mAuthToken.access_token,0);
		} else
			mMyCrbtOperation = new CmmMyCrbtOperation(getActivity());
		mMyCrbtOperation.addOperationListener(this);
		mMyCrbtOperation.start();
	}
	
	/**
	 * Created only from the type 3 action dialog; its result goes to setCrbtFinished.
	 */
	private BaseHttpOperation mUnicomSetUserCrbtOperation = null;
	/**
	 * Sends the tone's uToneID; the modal, non-cancelable progress dialog stays until
	 * setCrbtFinished dismisses it.
	 */
	private void setCurrentCrbt(VelvanorToneInfo toneInfo){
        mProgressDialog = ProgressDialog.show(getActivity(), "提示",
                "正在操作，请稍后...", false, false);
        mUnicomSetUserCrbtOperation = UnicomSetUserCrbtOperation.create(mAuthToken.access_token, false, toneInfo.uToneID);
        mUnicomSetUserCrbtOperation.addOperationListener(this);
        mUnicomSetUserCrbtOperation.start();
    }
	
	/**
	 * Item 0 sets the tone as current and every other position deletes it; the dialog is dismissed
	 * after dispatching.
	 */
	private void showActionDialog(final VelvanorToneInfo toneInfo){
		ArrayList<String> actionStr = new ArrayList<String>();
		actionStr.add(getString(R.string.set_my_crbt));
		actionStr.add(getString(R.string.delete));
		final ListItemDialog dialog = new ListItemDialog(getActivity(), R.string.my_crbt_action, actionStr);
		dialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	if (position==0) {
                    setCurrentCrbt(toneInfo);
                } else{
                	deleteCrbt(toneInfo);
                }
            	dialog.dismiss();
            }
		}).show();
	}
	
	/**
	 * Null data or an empty list shows the no-tones face with count 0. A non-empty list gets a
	 * fresh adapter with index and delete shown and order hidden; for example three tones give
	 * musicNum 3, a visible list and setNum(3).
	 */
	private void getToneListFinished(OperationResult result) {
		if (result.succ) {
			int musicNum = 0;
			if (result.data!=null) {
				// The cast is unchecked; the operation for the current API type must deliver an
				// ArrayList of VelvanorToneInfo.
				mToneList = (ArrayList<VelvanorToneInfo>) result.data;
				if (mToneList.size() > 0) {
					musicNum = mToneList.size();
					mAdapter = new ToneListAdapter(getActivity(), mToneList,mApiType);
					mAdapter.setShowIndex(true);
					mAdapter.setShowOrder(false);
					mAdapter.setShowDelete(true);
			        mAdapter.setOnDataClickListener(new OnDataClickListener() {
						
						@Override
						public void onDataClick(View v, int position, Object data) {
							// Only callbacks reporting position 1 with a tone act: type 3 opens
							// the action dialog, and other types go straight to the delete
							// confirmation.
							if (position == 1 && data instanceof VelvanorToneInfo) {
								if(mApiType == 3){
			                        showActionDialog((VelvanorToneInfo)data);
			                    } else
			                    	deleteCrbt((VelvanorToneInfo)data);
							}
						}
					});
					mListView.setAdapter(mAdapter);
				}
			}
			if (musicNum ==0) {
				mLoadingView.showFailureFace(R.drawable.image_failed, getString(R.string.my_no_crbt));
				mOrderBtn.setVisibility(View.GONE);
			} else {
				mLoadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			setNum(musicNum);
		} else {
			if (result.error != null) {
				// On type 3 an expired token shows the failure face, toasts the server message and
				// reopens authorization; a successful return reloads the list through
				// onActivityResult.
				if (mApiType == 3 && OperationResult.isUnicomTokenExp(result)) {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showFailureFace(R.string.unicom_user_authToken_exp);
					velvanorToast(result.error.msg);
					getAuthToken();
        		} else if (mApiType == 1 
        				&& "999002".equals(result.error.code)) {
        			// For type 1, error code 999002 gets the same no-tones face as an empty
        			// result, but setNum is not called.
        			mLoadingView.showFailureFace(R.drawable.image_failed, getString(R.string.my_no_crbt));
        			mOrderBtn.setVisibility(View.GONE);
        		} else
					showError(mLoadingView, result);
			} else {
				showError(mLoadingView, result);
			}
		}
		
	}
	
	private void getAuthToken() {
		startActivityForResult(new Intent(getActivity(), UnicomAuthTokenActivity.class),AUTHTOKEN_REQUEST);
	}
	
	/**
	 * Joins hint_1, the number and hint_2; for example 3 gives hint_1 + "3" + hint_2.
	 */
	private void setNum(int num) {
		mNumTextView.setText(getString(R.string.my_crbt_order_num_hint_1)
				+ num 
				+ getString(R.string.my_crbt_order_num_hint_2));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes mToneList directly, so the adapter must show that list in order
		// with no header rows.
		VelvanorToneInfo toneInfo = mToneList.get(position);
		if (checkToneId(toneInfo)) {
			VelvanorToast.makeText(getActivity(), "免费炫铃不支持试听");
			return;
		}
		if (mCrbtMediaPlayer == null) {
			mCrbtMediaPlayer = new CrbtMediaPlayer(mAdapter, getActivity());
		}
		mCrbtMediaPlayer.play(toneInfo);
	}

	// Tones whose ID starts with "91789000" are free tones that cannot be previewed
	private boolean checkToneId(VelvanorToneInfo toneInfo) {
		// A null tone or an ID of eight characters or fewer is never free; for example exactly
		// "91789000" returns false because the length must exceed 8.
		if (toneInfo != null) {
			String toneId = toneInfo.uToneID;
			if (!TextUtils.isEmpty(toneId) 
					&& toneId.length() > 8 
					&& toneId.substring(0, 8).equals("91789000")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// An operation no longer held in any field falls through every branch and its result is
		// dropped.
		if (operation == mMyCrbtOperation) {
			getToneListFinished(result);
		} else if (operation == mDeleteCrbtOperation) {
			// The tone comes from the object attached in doDeleteCrbt, not from a list position.
			deleteCrbtFinished(result, (VelvanorToneInfo)mDeleteCrbtOperation.getObject());
		} else if (operation == mUnicomSetUserCrbtOperation) {
			setCrbtFinished(result);
		}
	}
	
	/**
	 * Dismisses the progress dialog and toasts the outcome, preferring the server's message over
	 * the generic failure text; the list is not reloaded.
	 */
	private void setCrbtFinished(OperationResult result){
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result.succ) {
            velvanorToast(R.string.operation_done);
        } else {
            if (result.error!=null && result.error.msg!=null) 
            	velvanorToast(result.error.msg);
            else 
            	velvanorToast(R.string.operation_fail);
        }
    }

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			onTrackChanged();
		}
	}
	
	private void onTrackChanged() {
		// Skips messages that arrive while the fragment is not added.
		if (isAdded()) {
			if (mCrbtMediaPlayer!=null) {
				mCrbtMediaPlayer.stopPlay();
			}
		}
	}
	
	/**
	 * The cancel button gets a null listener, and only OK dismisses the dialog and starts the
	 * delete.
	 */
	private void deleteCrbt(final VelvanorToneInfo ringtone) {
		final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt),"确定取消当前彩铃吗？");
		dialog.setCancelbtn(null);
		dialog.setOkbtn(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				doDeleteCrbt(ringtone);
			}
		});
		dialog.show();
	}
	
	private void doDeleteCrbt(VelvanorToneInfo ringtone) {
        mProgressDialog = ProgressDialog.show(getActivity(), "提示",
               "正在操作，请稍后...", false, false);
        // The endpoint follows the tone's own source, not mApiType: source 3 uses the Unicom
        // operation with uToneID and the token, and any other source uses the Cmm operation with
        // cToneID.
        if (ringtone.source == 3) {
        	mDeleteCrbtOperation = UnicomDelMyRingOperation.create(mAuthToken.access_token, ringtone.uToneID);
        } else{
            mDeleteCrbtOperation = new CmmDeleteCrbtOperation(getActivity(), ringtone.cToneID);
        }
        mDeleteCrbtOperation.addOperationListener(this);
        // The attached tone is what onHttpOperationFinished hands to deleteCrbtFinished.
        mDeleteCrbtOperation.setObject(ringtone);
        mDeleteCrbtOperation.start();
    }

    private void deleteCrbtFinished(OperationResult result, VelvanorToneInfo ringtone) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (result.succ) {
            // Removes by object equality from the list the adapter shows, then refreshes; for
            // example deleting one of 3 tones leaves setNum(2), and an emptied list stays showing
            // with count 0.
            mToneList.remove(ringtone);
            mAdapter.notifyDataSetChanged();
            velvanorToast(R.string.operation_done);
            setNum(mToneList.size());
        } else {
        	if (result.error!=null && result.error.msg!=null) 
            	velvanorToast(result.error.msg);
            else 
            	velvanorToast(R.string.operation_fail);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled authorization leaves the current screen unchanged.
		if (requestCode == AUTHTOKEN_REQUEST && resultCode == Activity.RESULT_OK) {
			// The token is re-read from preferences; if it is still null, nothing reloads.
			mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
			if (mAuthToken!= null) {
				if (!TextUtils.isEmpty(mAuthToken.callNumber)) {
					// Reveals the phone row that was hidden at creation once the new token carries
					// a number.
					getRootView().findViewById(R.id.crbt_mine_phone_contain).setVisibility(View.VISIBLE);
					mPhoneNumTextView.setText(mAuthToken.callNumber);
				}
				getToneList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The result of this authorization also comes back through onActivityResult and reloads
		// the list.
		if (v.getId() == R.id.crbt_mine_phone_contain) {
            getAuthToken();
        } 
	}
}
