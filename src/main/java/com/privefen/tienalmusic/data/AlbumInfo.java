/*
 * Serializable bean describing an album: its ids, name, description, singer, picture directory,
 * area, track array and a count. Each is read and written through plain getter and setter pairs
 * with no validation or side effects.
 */
package com.privefen.tienalmusic.data;

import java.io.Serializable;

public class AlbumInfo implements Serializable {
    /**
     * Fixed serial version id; changing it makes previously serialized AlbumInfo data fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6259819251190143846L;

    /**
     * String fields start as empty strings rather than null, so getters return "" until a setter
     * stores something else.
     */
    private String mAlbumId = "";
    private String mName = "";
    private String mDescription = "";  // 简介
    private String mSingerName = "";
    private String mSingerId = "";
    private String mPicDir = "";
    private String mArea = "";
    /**
     * Track array starts null and is stored and returned by reference; mCount is set separately
     * and is never compared with the array's length.
     */
    private VelvanorMusicInfo[] mMusics = null;
    private int mCount = 0;

    public AlbumInfo() {
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getSingerName() {
        return mSingerName;
    }

    public void setSingerName(String mSingerName) {
        this.mSingerName = mSingerName;
    }

    public String getSingerId() {
        return mSingerId;
    }

    public void setSingerId(String mSingerId) {
        this.mSingerId = mSingerId;
    }

    public String getPicDir() {
        return mPicDir;
    }

    public void setPicDir(String mPicDir) {
        this.mPicDir = mPicDir;
    }

    public VelvanorMusicInfo[] getMusics() {
        return mMusics;
    }

    public void setMusics(VelvanorMusicInfo[] mMusics) {
        this.mMusics = mMusics;
    }

    public String getArea() {
        return mArea;
    }

    public void setArea(String mArea) {
        this.mArea = mArea;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

}
