// Stand-in for the China Mobile music SDK's ToneInfo (one ring-back tone); written from the callers only. The stand-in services never return one.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {
    private String toneID;
    private String toneName;
    private String singerName;
    private String toneValidDay;
    private String price;
    private String info;
    private String tonePreListenAddress;
    private String toneType;

    public String getToneID() { return toneID; }
    public String getToneName() { return toneName; }
    public String getSingerName() { return singerName; }
    public String getToneValidDay() { return toneValidDay; }
    public String getPrice() { return price; }
    public String getInfo() { return info; }
    public String getTonePreListenAddress() { return tonePreListenAddress; }
    public String getToneType() { return toneType; }
}
