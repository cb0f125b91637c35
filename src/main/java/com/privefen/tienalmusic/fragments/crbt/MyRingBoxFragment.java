/*
 * Shows the ring box entries held for one phone number, fetched over HTTP and rendered by
 * MyRingBoxListAdapter, with the loading view doubling as the empty, error and retry surface.
 * onFirstActivityCreated reads the API type and number, wires the views, then either goes through
 * initUnicom (type 3) or fetches at once through getToneList. Type 3 needs a Unicom auth token
 * from preferences; without one, retry and number entry open UnicomAuthTokenActivity, and
 * onActivityResult reloads the token and fetches. Each fetch replaces mQueryMyRingBoxOperation,
 * onHttpOperationFinished acts only on that current operation, and onDestroy cancels it.
 */
package com.privefen.tienalmusic.fragments.crbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.UnicomAuthTokenActivity;
import com.privefen.tienalmusic.adapters.MyRingBoxListAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.ringbox.QueryMyRingBoxOperation;
import com.privefen.tienalmusic.http.unicom.UnicomMyBoxOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.LoadingView;

import java.util.ArrayList;

public class MyRingBoxFragment extends TitleFragment implements HttpOperationListener, OnDataClickListener, AdapterView.OnItemClickListener{

    private ListView mListView = null;
    private MyRingBoxListAdapter mRingBoxListAdapter = null;
    /**
     * Latest list request; onHttpOperationFinished checks against this reference, so results from
     * a replaced request are dropped.
     */
    private BaseHttpOperation mQueryMyRingBoxOperation = null;
    private LoadingView mLoadingView = null;
    private ArrayList<RingBox> mRingBoxList = null;
    private TextView mNumTextView = null;
    private TextView mPhoneNumTextView = null;
    private View mOrderBtn = null;
    private String mPhoneNum = null;
    /**
     * Null until read from preferences; the type 3 fetch reads its access_token, so each path into
     * getToneList under type 3 checks it first.
     */
    private UnicomAuthToken mAuthToken = null;
    /**
     * Starts at 1 and is overwritten from the application on first creation; only the value 3
     * changes behaviour here, selecting the Unicom token flow.
     */
    private int mApiType = 1;
    private View.OnClickListener mOnTitleBackListener = null;

    /**
     * The number is stored under "PhoneNum", the same key onFirstActivityCreated reads back.
     */
    public static MyRingBoxFragment newInstance(String phoneNum) {
        MyRingBoxFragment fg = new MyRingBoxFragment();
        Bundle args = new Bundle();
        args.putString("PhoneNum", phoneNum);
        fg.setArguments(args);
        return fg;
    }

    public void setOnTitleBackListener(View.OnClickListener mOnTitleBackListener) {
        this.mOnTitleBackListener = mOnTitleBackListener;
    }

    @Override
    public void onTitleBackClick(){
        // The listener is called with a null view, so it must not rely on its argument; the order
        // button also ends up here.
        if (mOnTitleBackListener != null){
            mOnTitleBackListener.onClick(null);
        }else {
            super.onTitleBackClick();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_my_ringbox;
    }


    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mApiType = VelvanorApplication.getApplication().getOpenApiType();
        // A saved state takes precedence over the creation arguments; with neither, mPhoneNum
        // stays null and the label is empty.
        if (savedInstanceState != null){
            mPhoneNum = savedInstanceState.getString("PhoneNum");
        }else if (getArguments() != null){
            mPhoneNum = getArguments().getString("PhoneNum");
        }
        mListView = (ListView)getRootView().findViewById( R.id.my_ringbox_listview);
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.my_ringbox_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under type 3 without a token no request can be built, so retry goes to the
                // authorization screen instead.
                if (mApiType == 3 && mAuthToken == null){
                    getAuthToken();
                }else {
                    getToneList();
                }
            }
        });
        mListView.setOnItemClickListener(this);
        mNumTextView = (TextView)getRootView().findViewById(R.id.my_ringbox_num_tv);
        mOrderBtn = getRootView().findViewById(R.id.my_ringbox_go_order_btn);
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        // Hidden until a successful fetch returns no entries.
        mOrderBtn.setVisibility(View.GONE);
        mPhoneNumTextView = (TextView)getRootView().findViewById(R.id.my_ringbox_phonenum_tv);
        mPhoneNumTextView.setText(mPhoneNum);
        getRootView().findViewById(R.id.my_ringbox_phonenum_edit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPhoneNum();
            }
        });
        if (mApiType == 3){
            initUnicom();
        } else {
            getToneList();
        }
    }

    /**
     * Takes the stored token; without one it shows a failure face, so tapping it starts
     * authorization through the retry listener, and with one it adopts the token's call number as
     * mPhoneNum and fetches.
     */
    private void initUnicom(){
        //check token
        mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
        if (mAuthToken == null){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoading();
            mLoadingView.showFailureFace(R.string.unicom_user_authToken_unable);
            //token null,show hint,allow to retry
            velvanorToast(R.string.unicom_user_authToken_unable);
        }else {
            mPhoneNum = mAuthToken.callNumber;
            mPhoneNumTextView.setVisibility(View.VISIBLE);
            mPhoneNumTextView.setText(mAuthToken.callNumber);
            getToneList();
        }
    }

    /**
     * The result comes back through onActivityResult, matched by AUTHTOKEN_REQUEST.
     */
    private void getAuthToken(){
        Intent intent = new Intent(getActivity(), UnicomAuthTokenActivity.class);
        startActivityForResult(intent,AUTHTOKEN_REQUEST);
    }

    /**
     * Opens a dialog prefilled with the current number; a number that fails Common.checkPhoneNun
     * keeps the dialog open and shows an error toast.
     */
    private void inputPhoneNum() {
        final InputDialog inputDialog = new InputDialog(getActivity(), getString(R.string.input_my_phonenum_hint), mPhoneNum);
        inputDialog.setOkListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          String text = inputDialog.getText();
                                          if (Common.checkPhoneNun(text)){
                                              mPhoneNum = text;
                                              // The accepted number is also saved to preferences.
                                              // Under type 3 with a token the request is keyed by
                                              // the token, so the new number only changes the
                                              // label.
                                              VelvanorPreferencesSetting.getInstance().setPhoneNum(text);
                                              inputDialog.dismiss();
                                              mPhoneNumTextView.setText(mPhoneNum);
                                              if (mApiType == 3 && mAuthToken == null){
                                                  getAuthToken();
                                              }else {
                                                  getToneList();
                                              }
                                          }
                                          else
                                              velvanorToast(R.string.input_my_phonenum_error);
                                      }
                                  }
        ).setCancelListener(null);
        inputDialog.setEditTextHint(getString(R.string.input_my_phonenum_hint));
        inputDialog.show();
    }

    @Override
    public void onDestroy() {
        // Cancels the request in flight, if any, before the base teardown.
        cancelOperationIfRunning(mQueryMyRingBoxOperation);
        super.onDestroy();
    }


    /**
     * Resets the screen to the loading state, hiding the list and order button, then starts a
     * request that replaces the previous one. Type 3 queries by mAuthToken.access_token with a
     * second argument of 0 and needs a non-null token; other types query by mPhoneNum.
     */
    private void getToneList() {
        mLoadingView.showLoading();
        mLoadingView.setVisibility(View.VISIBLE);
        mOrderBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        if (mApiType == 3){
            mQueryMyRingBoxOperation = UnicomMyBoxOperation.create(mAuthToken.access_token,0);
            mQueryMyRingBoxOperation.addOperationListener(this);
            mQueryMyRingBoxOperation.start();
        }else {
            mQueryMyRingBoxOperation = QueryMyRingBoxOperation.create(mPhoneNum);
            mQueryMyRingBoxOperation.addOperationListener(this);
            mQueryMyRingBoxOperation.start();
        }
    }

    /**
     * Success with null or empty data leaves num at 0, showing the no-entries face and the order
     * button; with three entries num is 3, a new adapter is set, the list replaces the loading
     * view and the count reads hint 1, then 3, then hint 2. Failures go to showError.
     */
    private void getToneListFinished(OperationResult result) {
        if (result.succ) {
            int num = 0;
            if (result.data != null){
                mRingBoxList = (ArrayList<RingBox>) result.data;
                if (mRingBoxList.size() > 0) {
                    num = mRingBoxList.size();
                    mRingBoxListAdapter = new MyRingBoxListAdapter(getActivity(),mRingBoxList);
                    mListView.setAdapter(mRingBoxListAdapter);
                }
            }
            if (num == 0){
                mLoadingView.showFailureFace(R.drawable.image_failed, getString(R.string.my_no_crbt));
                mOrderBtn.setVisibility(View.VISIBLE);
            }else {
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mNumTextView.setText(getString(R.string.my_crbt_order_num_hint_1) + num + getString(R.string.my_ringbox_order_num_hint_2));
        } else {
            showError(mLoadingView, result);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Compared by reference, so only the operation most recently started by getToneList is
        // handled.
        if (operation == mQueryMyRingBoxOperation){
            getToneListFinished(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onDataClick(View view, int position, Object data) {

    }

    private static final int AUTHTOKEN_REQUEST = 45;
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only an OK result counts; the token is read again from preferences rather than from the
        // returned Intent, and if it is still missing nothing changes. The fetch starts before
        // mPhoneNum is updated, which the type 3 request does not use.
        if (requestCode == AUTHTOKEN_REQUEST && resultCode == Activity.RESULT_OK){
            mAuthToken = VelvanorPreferencesSetting.getInstance().getUnicomAuthToken();
            if (mAuthToken != null) {
                getToneList();
                mPhoneNum = mAuthToken.callNumber;
                mPhoneNumTextView.setVisibility(View.VISIBLE);
                mPhoneNumTextView.setText(mAuthToken.callNumber);
            }
        }
    }

}
