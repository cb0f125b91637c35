/*
 * Base class for fragments shown as tabs, holding the title, item id, parent fragment, video type
 * list and room id that the tab container assigns through setters. Subclasses must implement
 * onTabSelected, while onTabUnselected does nothing unless overridden. onActivityCreated copies
 * isMobclickAgent() into the inherited mMobclickAgent, so a subclass opts in by overriding that
 * method to return true.
 */
package com.privefen.tienalmusic.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.privefen.tienalmusic.data.VideoTypeList;

public abstract class TabFragment extends VelvanorFragment {

    private String mTitle;
    private int mItemId;
    private Fragment mTabParentFragment = null;
    private VideoTypeList mVideoTypeList = null;
    private String mRoomId;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setItemId(int id) {
        this.mItemId = id;
    }

    public int getItemId() {
        return this.mItemId;
    }

    public void setTabParentFragment(Fragment fragment) {
        this.mTabParentFragment = fragment;
    }

    public Fragment getTabParentFragment() {
        return this.mTabParentFragment;
    }

    public void setVideoTypeList(VideoTypeList videoTypeList) {
        this.mVideoTypeList = videoTypeList;
    }

    public VideoTypeList getVideoTypeList() {
        return this.mVideoTypeList;
    }

    /**
     * Stored in mRoomId and read back through getRoomId.
     */
    public void setLivingRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getRoomId() {
        return this.mRoomId;
    }

    public abstract void onTabSelected();

    public void onTabUnselected() {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMobclickAgent = isMobclickAgent();
    }

    public boolean isMobclickAgent() {
        return false;
    }
}
