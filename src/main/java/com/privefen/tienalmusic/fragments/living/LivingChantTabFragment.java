/*
 * Runs the chat tab of a live room by joining the room's IM group and, once joined, creating a
 * ChatPresenter that calls back into the ChatView methods here. showMessage appends each message
 * to the main chat list and shows text messages as danmaku on the host activity's live view. It
 * also copies admin messages into a separate host list. A WeakHandler hides the entry tip and the
 * room tip after fixed delays. Clicking a message lets a group administrator mute its sender, and
 * a long-press menu deletes a message or resends one whose send failed.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.ChantHosterTextAdapter;
import com.privefen.tienalmusic.adapters.ChatAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.ChatPresenter;
import com.privefen.tienalmusic.data.Message;
import com.privefen.tienalmusic.data.MessageFactory;
import com.privefen.tienalmusic.data.TextMessage;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.BanTalkDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.ImLoginManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ChatInput;
import com.privefen.tienalmusic.views.ChatView;
import com.privefen.tienalmusic.views.LoadingView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatView for the presenter's callbacks, WeakHandlerHolder so delayed handler messages
 * reach handleMessage, and OnDataClickListener for clicks coming from ChatAdapter rows.
 */
public class LivingChantTabFragment extends TabFragment implements ChatView, WeakHandler.WeakHandlerHolder, OnDataClickListener {
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private ListView mListView;
    /**
     * Backs ChatAdapter directly, so every change here must be followed by notifyDataSetChanged;
     * list positions equal adapter positions, which the context-menu code relies on.
     */
    private List<Message> mMessageList = new ArrayList<>();
    private ChatAdapter mChatAdapter;
    private ChatPresenter mChatPresenter;
    private ChatInput mChatInput;
    private TextView mGroupTip;
    private WeakHandler mHandler;
    private String mRoomId;
    private RelativeLayout mRelativeLayout;
    private LoadingView mLoadingView = null;
    private TextView mRoomTip;

    private ChantHosterTextAdapter mChantHosterTextAdapter;
    /**
     * Backs ChantHosterTextAdapter; it is only appended to, from showMessage.
     */
    private List<Message> mHosterMessageList =new ArrayList<>();
    private ListView mHosterListView;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_chant_tab;
    }

    @Override
    protected void onFirstActivityCreated(Bundle state) {
        mRoomId = getRoomId();
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.chant_loadingview);
        // Tapping the failure face puts the spinner back and repeats the whole join, including the
        // login retry path.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingView.showLoading();
                joinRoom();
            }
        });
        joinRoom();
        // Handler message 0 hides the entry tip and message 1 hides the room tip; see
        // handleMessage.
        mHandler = new WeakHandler(this);
        mRelativeLayout = (RelativeLayout) getRootView().findViewById(R.id.chant_relativelaout);
        mGroupTip = (TextView) getRootView().findViewById(R.id.chant_grouptip);
        mRoomTip = (TextView) getRootView().findViewById(R.id.chant_room_tip);
        mRoomTip.setFocusable(true);
        mRoomTip.requestFocus();

        mChantHosterTextAdapter =new ChantHosterTextAdapter(getContext(),false,mHosterMessageList);
        mHosterListView = (ListView) getRootView().findViewById(R.id.hoster_list);
        mHosterListView.setAdapter(mChantHosterTextAdapter);

        mChatAdapter = new ChatAdapter(getContext(), 0, mMessageList);
        mChatAdapter.setOnDataClickListener(this);
        mListView = (ListView) getRootView().findViewById(R.id.chant_list);
        mListView.setAdapter(mChatAdapter);
        // TRANSCRIPT_MODE_NORMAL makes the list follow new rows only while the user is already
        // scrolled to the bottom.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        mChatInput = (ChatInput) getRootView().findViewById(R.id.chant_input_panel);
        // The input panel gets both adapters so it can work with the main list and the host list.
        mChatInput.setChatView(this, mChatAdapter,mChantHosterTextAdapter);
        // Enables the long-press menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(mListView);
    }

    /**
     * Applies to join the group mRoomId; mChatPresenter stays null until this succeeds, which is
     * why onPause and onDestroy check it.
     */
    private void joinRoom() {
        TIMGroupManager.getInstance().applyJoinGroup(mRoomId, "some reason", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Only the not-logged-in error leads to a login retry. Without a current user the
                // failure face is shown. Otherwise the IM login is retried and, on success, the join
                // is attempted again. Every other error code shows the failure face.
                if (code == 6013) {//未登陆
                    UserInfo currentUser = VelvanorApplication.getApplication().getUserInfo();
                    if (currentUser == null) {
                        toast("请先登录客户端!");
                        mLoadingView.showFailureFace("失败，请重试");
                    } else {
                        ImLoginManager.loginIm(currentUser.id, currentUser.userSig,
                                new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        mLoadingView.showFailureFace("失败，请重试");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        joinRoom();
                                    }
                                });
                    }
                } else {
                    mLoadingView.showFailureFace("失败，请重试");
                }
            }

            @Override
            public void onSuccess() {
                // The presenter is created only after a successful join, and a retried join that
                // succeeds creates a new one.
                mChatPresenter = new ChatPresenter(LivingChantTabFragment.this, mRoomId, TIMConversationType.Group);
                mChatPresenter.start();
                // The room tip stays up for 20000 ms, then handler message 1 hides it.
                mHandler.sendEmptyMessageDelayed(1, 20000);
                // Hides the loader and reveals the chat container only after a successful join.
                mLoadingView.setVisibility(View.GONE);
                getRootView().findViewById(R.id.chant_contain).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the conversation's messages as read when the tab is paused, but only if the join
        // ever succeeded.
        if(mChatPresenter != null)
            mChatPresenter.readMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mChatPresenter != null) {
            // Stops the presenter so it no longer calls back into this destroyed fragment.
            mChatPresenter.stop();
        }
    }

    @Override
    public void showMessage(TIMMessage msg) {
        // Both adapters have their init flags reset before every update, including the null
        // refresh below.
        mChatAdapter.resetIsinit();
        mChantHosterTextAdapter.setInit(false);
        // A null message asks only for a redraw of both lists, with nothing added.
        if (msg == null) {
            mChatAdapter.notifyDataSetChanged();
            mChantHosterTextAdapter.notifyDataSetChanged();
        } else {
            Message message = MessageFactory.getMessage(msg);
            if (message != null) {
                // The first message gets null as its previous message; each later one is compared
                // with the message before it, for example the third with the second.
                if (this.mMessageList.size() == 0) {
                    message.setHasTime(null);
                } else {
                    message.setHasTime(mMessageList.get(mMessageList.size() - 1).getMessage());
                }
                // Only TextMessage instances become danmaku; other message types are only listed.
                if (message instanceof TextMessage) {
                    addDanMu(message.getMessage());
                }
                this.mMessageList.add(message);
                mChatAdapter.notifyDataSetChanged();
                // Jumps the chat list to the newly added last row.
                mListView.setSelection(mChatAdapter.getCount() - 1);

                //进行刷选 管理员的流言
                if(message.getMessage().getSenderGroupMemberProfile() != null) {
                    if ((message.getMessage().getSenderGroupMemberProfile().getRole().equals(TIMGroupMemberRoleType.Admin))
                            && (message.getMessage().getConversation().getType() != TIMConversationType.System)) {
                        mHosterMessageList.add(message);
                        mChantHosterTextAdapter.notifyDataSetChanged();
                        mHosterListView.setSelection(mChantHosterTextAdapter.getCount() - 1);
                    }
                }else if((VelvanorApplication.misGroupAdministrator == true) && (message.getMessage().getConversation().getType() != TIMConversationType.System)){
                    mHosterMessageList.add(message);
                    mChantHosterTextAdapter.notifyDataSetChanged();
                    mHosterListView.setSelection(mChantHosterTextAdapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> msgs) {
    }

    @Override
    public void clearAllMessage() {
        // The list is cleared and the adapter is notified so the view updates at once.
        mMessageList.clear();
        mChatAdapter.notifyDataSetChanged();
    }

    private void addDanMu(TIMMessage msg){
        // Assumes the host activity is LivingActivitiesDetailActivity; the cast throws
        // ClassCastException otherwise.
        LivingActivitiesDetailActivity activity = (LivingActivitiesDetailActivity) getActivity();
        if(activity.mLivingView != null){
            String text = "";
            // Every element is scanned and each Text element overwrites text, so the last one
            // wins; with elements "hi" and "there" the danmaku shows "there".
            for (int j = 0; j < msg.getElementCount(); ++j) {
                TIMElem elem = msg.getElement(j);
                switch (elem.getType()) {
                    case Text:
                        text = ((TIMTextElem) elem).getText();
                        break;
                }
            }
            activity.mLivingView.addDanmaku(text);
        }

    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
        // The row and its danmaku came with ChatPresenter's local post; its refresh shows the new status.
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {
        // The failed message is matched by unique id against every listed message.
        long id = msg.getMsgUniqueId();
        for (Message message : mMessageList) {
            if (message.getMessage().getMsgUniqueId() == id) {
                // Only these two codes attach a description shown by the adapter; any other code
                // leaves the row unchanged.
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        message.setDesc("内容含有敏感词");
                        mChatAdapter.notifyDataSetChanged();
                        break;
                    case 10017:
                        message.setDesc("因被禁言而不能发送消息，请检查发送者是否被设置禁言。");
                        mChatAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override
    public void sending() {

    }

    /**
     * 发送文本消息
     */
    @Override
    public void sendText() {
        // Wraps the typed text in a TextMessage and sends its underlying TIMMessage through the
        // presenter; this requires a successful join, since mChatPresenter is null before then.
        Message message = new TextMessage(mChatInput.getText());
        mChatPresenter.sendMessage(message.getMessage());
        // The input is cleared right after the send is handed to the presenter, not after it
        // succeeds.
        mChatInput.setText("");

    }

    @Override
    public void sendCustomMessege() {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("<!--?xml version='1.0' encoding='utf-8'?-->".getBytes());
        elem.setDesc("this is one custom message");
        if (timMessage.addElement(elem) != 0) {
            Log.e("tj", "addElement failed");
            return;
        }
    }


    /**
     * 显示群相关Tip
     */
    @Override
    public void showGroupTip(Object object) {
        // Only member-info objects produce the entry tip; any other object is ignored.
        if (object instanceof TIMGroupMemberInfo) {
            TIMGroupMemberInfo info = (TIMGroupMemberInfo) object;
            mGroupTip.setText("尊贵的" + info.getUser() + "进入直播间!");
            mGroupTip.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            mGroupTip.startAnimation(slideIn);
            slideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The tip stays for 1000 ms after the slide-in ends, then handler message 0
                    // hides it.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //创建菜单
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes mMessageList directly because the adapter is backed by that list.
        Message message = mMessageList.get(info.position);
        // Item id 1 deletes and is always offered; id 2 resends and appears only for messages
        // whose send failed.
        menu.add(0, 1, 0, "删除");
        if (message.isSendFail()) {
            menu.add(0, 2, 0, "重新发送");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = mMessageList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // The message's stored copy is removed first, then its row at the same position.
                message.remove();
                mMessageList.remove(info.position);
                mChatAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The failed row is taken out of the list before the same TIMMessage is handed
                // back to the presenter to send again.
                mMessageList.remove(message);
                mChatPresenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // The handler's what codes: 0 from the tip animation end, 1 from the successful join.
        switch (msg.what) {
            case 0:
                mGroupTip.setVisibility(View.GONE);
                break;
            case 1:
                mRoomTip.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDataClick(View v, int clickType, Object object) {
        // Click type 0 carries the clicked row's TIMMessage; other click types are ignored here.
        if(clickType == 0){
            TIMMessage msg = (TIMMessage) object;
            showBanTalkDialog(msg);
        }
    }

    /**
     * 显示设置禁言弹窗
     */
    private void showBanTalkDialog(final TIMMessage msg) {
        // A null message opens nothing.
        if (msg == null) return;

        // The dialog is offered only when the current user is a group administrator and the
        // message was sent by someone else.
        if (VelvanorApplication.misGroupAdministrator &&
                !msg.isSelf()) {

            final BanTalkDialog dialog = new BanTalkDialog(getContext(), "设置禁言", msg);
            dialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str = dialog.getText();
                    // An empty entry shows a toast and leaves the dialog open, with no mute
                    // request sent.
                    if (Common.isEmpty(str)) {
                        velvanorToast("时间不能为空！");
                        return;
                    } else {
                        long time = timeRecover(str);
                        banTalk(msg.getSender(), time);
                    }
                }
            }).show();
        }
    }

    /**
     * 时间单位恢复
     */
    private long timeRecover(String str) {
        // Multiplies the entered number by 60, so "5" gives 300; a non-numeric entry makes
        // Long.parseLong throw NumberFormatException, which is not caught here or in the dialog
        // listener.
        return Long.parseLong(str) * 60;
    }

    /**
     * 禁言
     */
    private void banTalk(String id, long silenceTime) {
        // The member is looked up in the group whose id is the static
        // ActivitiesListTabFragment.roomId, and setSilence gets the value from timeRecover.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(ActivitiesListTabFragment.roomId, id);
        param.setSilence(silenceTime);

        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The callback only reports the outcome by toast and does not change either
                // message list.
                toast("禁言失败");
            }

            @Override
            public void onSuccess() {
                toast("禁言成功");
            }
        });
    }

}
