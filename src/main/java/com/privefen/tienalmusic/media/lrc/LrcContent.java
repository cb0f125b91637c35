/*
 * Holds one timed lyric line, the text and its start time in milliseconds, as built by
 * Lrc.dealLine and kept in Lrc's sorted list.
 */
package com.privefen.tienalmusic.media.lrc;

public class LrcContent
{
    private String lrcStr;

    private long lrcTime;

    public LrcContent(String str, long time)
    {
        this.lrcStr = str;
        this.lrcTime = time;
    }

    public LrcContent()
    {
    }

	public String getLrcStr() {
		return lrcStr;
	}

	public void setLrcStr(String lrcStr) {
		this.lrcStr = lrcStr;
	}

	public long getLrcTime() {
		return lrcTime;
	}

	public void setLrcTime(long lrcTime) {
		this.lrcTime = lrcTime;
	}

    @Override
    public boolean equals(Object o) {
        // 如果对象本身，则返回true
        if(o == this) return true;

        // 时间相同且歌词内容相同时视为相等
        if(o instanceof LrcContent) {
            LrcContent other = (LrcContent)o;
            // Lrc.insert relies on this equality to drop repeated lines; an entry with null text
            // is never equal to anything but itself.
            return lrcTime == other.lrcTime && lrcStr != null && lrcStr.equals(other.lrcStr);
        }
        return false;
    }
    
}
