/*
 * Builds a dropdown menu from a PopupWindow that holds a ListView of IconText entries. Callers add
 * entries with addItem, call build to attach or refresh the adapter, then show the menu with one
 * of three placement methods. Entries added after build appear only after another build or a
 * resetItem. Tapping an entry passes its tag to OnMenuItemClickListener and closes the menu; a
 * touch outside the content or the back key also closes it.
 */
package com.privefen.tienalmusic.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.IconTextAdapter;
import com.privefen.tienalmusic.adapters.data.IconText;
import com.privefen.tienalmusic.common.Screen;
import com.velvanor.skin.util.SkinAttrFactory;

import java.util.ArrayList;

public class PopMenu{
    private Context mContext = null;

    private PopupWindow mPopupWindow;
    private View mMainView = null;
    private ListView mListView;

    private ArrayList<IconText> mItemList = null;
    private IconTextAdapter mAdapter = null;
    private OnMenuItemClickListener mOnItemClickListener = null;

    public interface OnMenuItemClickListener{
        public void onItemClick(int tag);
    }

    public PopMenu(Context context){
        mContext = context;
        addDialogWin();
    }

    private void addDialogWin() {
        mItemList = new ArrayList<IconText>();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMainView = inflater.inflate(R.layout.pop_menu_view, null);
        // Width comes from the pop_menu_width dimension and height wraps the list; the final true
        // makes the window focusable so it receives key events.
        mPopupWindow = new PopupWindow(mMainView, mContext.getResources().getDimensionPixelSize(R.dimen.pop_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mMainView.setFocusableInTouchMode(true);
        mMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(mMainView);
        // An ACTION_DOWN outside the content bounds closes the popup; returning false leaves the
        // event to other handlers.
        mMainView.setOnTouchListener(new View.OnTouchListener() {
            // 响应点击空白处关闭弹框
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
                    float x = event.getX();
                    float y = event.getY();
                    if (x < 0 || y < 0 || x > mMainView.getWidth() || y > mMainView.getHeight()) {
                        mPopupWindow.dismiss(); // 关闭
                    }
                }
                return false;
            }
        });
        mMainView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the back key only while the popup is showing; otherwise the key passes
                // on.
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&  mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        mListView = (ListView)mMainView.findViewById(R.id.pop_menu_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes mItemList directly, so the adapter's rows must line up
                // with the order of mItemList.
                IconText item = mItemList.get(position);
                if(null != mOnItemClickListener){
                    mOnItemClickListener.onItemClick(item.tag);
                }
                dismiss();
            }
        });
        SkinAttrFactory.applyListViewDivider(mListView, R.drawable.list_divider_full_width);
    }

    public PopMenu addItem(String text, int icon, int tag){
        mItemList.add(new IconText(text, icon, tag));
        return this;
    }

    /** 修改名字或图片，按tag查找，找不到则不修改*/
    public void resetItem(String text, int icon, int tag){
        // Only the first entry with a matching tag is changed, and the adapter is refreshed only
        // if build has already run.
        if (mItemList == null){
            return;
        }
        for (IconText iconText : mItemList){
            if (iconText.tag == tag){
                iconText.icon = icon;
                iconText.text = text;
                break;
            }
        }
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public PopMenu addItem(String text, int icon){
        mItemList.add(new IconText(text, icon));
        return this;
    }

    public PopMenu build(){
        // Defaults to 3 placeholders, which are passed through to IconTextAdapter.
        return build(3);
    }

    public PopMenu build(int placeholderCount){
        // The first call creates the adapter over mItemList and attaches it; later calls only
        // refresh it, so any new placeholderCount is ignored.
        if(null == mAdapter){
            mAdapter = new IconTextAdapter(mContext, mItemList, placeholderCount);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public void show(View anchor){
        // Each show method does nothing if the popup is already visible.
        if(!isShow()){
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void showRightAndBottom(View anchor){
        if(!isShow()){
            // Gravity BOTTOM|RIGHT measures both offsets inward from the bottom-right corner of
            // the anchor's window.
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, Screen.dip2px(mContext,10), Screen.dip2px(mContext, 50));
        }
    }

    public void showAtRight(View anchor){
        if(!isShow()){
            // showAsDropDown measures the offset from the anchor's left edge, so an anchor at x=0
            // on a 1080 px screen with a 400 px menu puts the menu at x=680, flush with the right
            // edge.
            mPopupWindow.showAsDropDown(anchor, Screen.getScreenWidth(mContext)-mPopupWindow.getWidth(), 0);
        }
    }

    public boolean isShow(){
        return mPopupWindow.isShowing();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        mOnItemClickListener = listener;
    }
}
