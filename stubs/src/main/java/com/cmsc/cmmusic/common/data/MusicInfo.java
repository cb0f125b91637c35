// Stand-in for the China Mobile music SDK's MusicInfo (one song of a search answer); written from the callers only. The stand-in services never return one.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
    private String musicId;
    private String songName;
    private String singerName;
    private String singerId;
    private String singerPicDir;
    private String albumPicDir;
    private String songListenDir;
    private String crbtListenDir;
    private String ringListenDir;
    private String lrcDir;

    public String getMusicId() { return musicId; }
    public String getSongName() { return songName; }
    public String getSingerName() { return singerName; }
    public String getSingerId() { return singerId; }
    public String getSingerPicDir() { return singerPicDir; }
    public String getAlbumPicDir() { return albumPicDir; }
    public String getSongListenDir() { return songListenDir; }
    public String getCrbtListenDir() { return crbtListenDir; }
    public String getRingListenDir() { return ringListenDir; }
    public String getLrcDir() { return lrcDir; }
}
