/*
 * Holds one song's lyrics: it reads an LRC text file, finds its character set, and turns each line
 * into title, artist, album and offset values or into timed lyric entries. parseLrc picks the
 * encoding with codeString or a detector, then sends every line through dealLine, which adds each
 * timed entry with insert so that mLrcList stays in time order. The valid field records the
 * outcome with the VALID_ codes, and the download task in the manager also sets it. During
 * playback, lrcIndex maps a time in milliseconds to the entry to show, and it remembers the last
 * index it chose between calls.
 */
package com.privefen.tienalmusic.media.lrc;

import android.text.TextUtils;

import com.privefen.tienalmusic.tools.FileCharsetDetector;
import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lrc {
	//----- 无效
	public static final int VALID_NO_LRC = 0; 
	
	//----- 可用
	public static final int VALID_AVAILABLE = 1;
	
	//----- 正在下载
	public static final int VALID_DOWNLOADING = 2;
	
	//----- 请求下载失败
	public static final int VALID_DOWNLOAD_FAIL = -1;
	
	//----- 解析错误
	public static final int VALID_PARSE_FAIL = -2;
	
    private String title = "";
	private String artist = "";
	private String album = "";
	private long offset = 0L;
	private long maxTime = 0L;
	
	/**
	 * Holds one of the VALID_ constants; parseLrc sets 1 or -2 itself, and callers can overwrite
	 * it through setValid.
	 */
	private int valid = 0; // 0:无歌词 1:可用 -1:下载失败 -2:解析错误 2:正在下载 
	
	/**
	 * Stays null until a parse or an insert creates it, so getLrcList can return null; isEmpty
	 * covers both the null and the empty case.
	 */
	private ArrayList<LrcContent> mLrcList = null;
	
    private String mMusicId = null;
    private String mLrcPath = null;
    /**
     * Kept between calls to lrcIndex, which returns the old value when no entry matches the time
     * it is given.
     */
    private int mCurrIndex = 0;
	
    private int mLanguage = 0;
    //----------------------------------------------------------------------------------------------------------------- 
	public Lrc(String musicId, int language){
		mMusicId = musicId;
		mLanguage = language;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public void setLrcPath(String lrcPath){
		mLrcPath = lrcPath;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public void setValid(int valid){
		this.valid = valid;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public int getLanguage() {
		return mLanguage;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public void setLanguage(int language) {
		this.mLanguage = language;
	}
    //----------------------------------------------------------------------------------------------------------------- 
    public boolean parseLrc(){
    	// An empty path or a missing file returns false without touching valid, so the state the
    	// caller set earlier stays.
    	if(TextUtils.isEmpty(mLrcPath)){
    		return false;
    	}
    	File lrcFile = new File(mLrcPath);
    	if(!lrcFile.exists()){
    		return false;
    	}
        boolean res = false;
        try {
            // 先检测 lrc 文件编码
        	String encode = codeString(mLrcPath);
        	if(encode == null){
        		encode = new FileCharsetDetector().guessFileEncoding(lrcFile);
        		// When the detector gives no answer, or an answer that contains a comma, the code
        		// falls back to GBK.
        		if(encode == null || encode.contains(",")){
        			encode = "GBK";
        		}
        	}
        	
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(lrcFile),encode));
            // 一行一行读
            String line;
            // Each parse starts a fresh list, but title, artist, album and maxTime keep any values
            // from an earlier parse.
            mLrcList = new ArrayList<LrcContent>();
            while ((line = bufferedReader.readLine()) != null) {
                dealLine(line);
            }
            bufferedReader.close();
            // Any exception while opening or reading the file lands in the catch below, which sets
            // parse-error (-2) and returns false.
            valid = 1;
            res = true;
        } catch (Exception e) {
        	e.printStackTrace();
        	valid = -2;
        	
        }
        return res;
    }
    
    //----------------------------------------------------------------------------------------------------------------- 
    public String getMusicId(){
    	return mMusicId;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public String getTitle(){
    	return title;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public String getArtist(){
    	return artist;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public String getAlbum(){
    	return album;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public int getValid(){
    	return valid;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public long getMaxTime() {
		return maxTime;
	}
    //----------------------------------------------------------------------------------------------------------------- 
	public void setMaxTime(long maxTime) {
		this.maxTime = maxTime;
	}
    //----------------------------------------------------------------------------------------------------------------- 
    public ArrayList<LrcContent> getLrcList(){
    	return mLrcList;
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public boolean isEmpty(){
    	return (mLrcList == null || mLrcList.size() <= 0);
    }
    //----------------------------------------------------------------------------------------------------------------- 
    /**
     * 解析每一行
     * @param line
     */
    private void dealLine(String line) {
        try {
            if(line != null && !line.equals("")) {
            	if(line.startsWith("[ti:")){
            		// The tag is assumed to end with "]": for "[ti:Song]", substring(4, 8) gives
            		// "Song".
            		title = line.substring(4, line.length()-1);
            	}else if(line.startsWith("[ar:")){
            		artist = line.substring(4, line.length()-1);
            	}else if(line.startsWith("[al:")){
            		album = line.substring(4, line.length()-1);
            	}else if(line.startsWith("[offset:")){
            		// For "[offset:500]" the index of "]" is 11, so substring(8, 11) gives "500";
            		// a value that is not a number throws, and the catch below skips only this
            		// line.
            		int ndx = line.indexOf("]");
            		if(ndx > 0){
            			offset = Long.parseLong(line.substring(8, ndx).trim());
            		}else{
            			offset = Long.parseLong(line.substring(8, line.length()-1).trim());
            		}
            	}else{
	                // 时间标签(可有多个)[02:10.64][00:00.00]Para lending el teu desig 
            		String regTime = "\\[(\\d{2}:\\d{2}\\.\\d{2})\\]";
	                Pattern pattern = Pattern.compile(regTime);
	                Matcher matcher = pattern.matcher(line);
		              
	                while(matcher.find()) {
	                	long time = strToLong(matcher.group(1));
	            		// The line is split on every time tag and the last piece is taken as the
	            		// text, so each tag on the line gets the same text. A line that holds only
	            		// tags splits to an empty array, which leaves the text as "".
	            		String[] tempStr = pattern.split(line);  
	                	String lineStr = "";  
	                	if(tempStr.length > 0){
	                		lineStr = tempStr[tempStr.length - 1];
	                	}
	            		LrcContent lc = new LrcContent(lineStr, time);
	                    insert(lc);
	                    // maxTime goes up only after insert has run, so insert compares the new
	                    // time against the largest time seen before this entry.
	                    maxTime = (maxTime > time) ? maxTime : time;
	                }
            	}
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * 插入数据
     * @param lc
     */
    private void insert(LrcContent lc) {
    	if(mLrcList == null){
    		mLrcList = new ArrayList<LrcContent>();
    	}
        if (lc == null) {
            return;
        }
        // indexOf uses LrcContent.equals, so an entry with the same time and the same text is
        // logged and dropped; the same time with different text is kept.
        if (mLrcList.indexOf(lc) != -1) {
        	// 有重复数据
        	VelvanorLog.d("velvanor", "Lrc insert 重复[time:" + lc.getLrcTime() + " " + lc.getLrcStr() + "]");
            return;
        }
        // A time at or past the largest time so far is appended, which covers the usual case of a
        // file already in time order.
        if (lc.getLrcTime() >= maxTime) {
        	mLrcList.add(lc);
            return;
        }
        
        // Otherwise the entry goes in front of the first entry with a later time, which keeps the
        // list sorted. Entries with an equal time stay in front of it.
        for (int i = 0; i < mLrcList.size(); i++) {
            LrcContent content = mLrcList.get(i);
            if (lc.getLrcTime() < content.getLrcTime()) {
            	mLrcList.add(i, lc);
                break;
            }
        }
    }
    //----------------------------------------------------------------------------------------------------------------- 
    public static long strToLong(String timeStr){
    	// Example: "02:10.64" gives 2*60*1000 + 10*1000 + 64*10 = 130640 ms; the two-digit
    	// fraction counts hundredths of a second.
    	String[] s = timeStr.split(":");
    	int curMinute = Integer.parseInt(s[0]);			//minutes
    	String[] ss = s[1].split("\\.");    			//segundos y millisegundos
    	int curSecond = Integer.parseInt(ss[0]);    	//segundos
    	int curMillis = Integer.parseInt(ss[1]) * 10;    //millisegundos
    	
    	return curMinute * 60 * 1000 + curSecond * 1000 + curMillis;
	}    
    //----------------------------------------------------------------------------------------------------------------- 
    public static String longToString(long timemillis){    
    	// Example: 130640 ms gives second 130, so curSecond is 10 and curMinute is 2, which prints
    	// "02:10".
    	int second = (int)timemillis / 1000;
    	int curSecond = second % 60;
    	int curMinute = second / 60;
    	// Minutes are capped at 99 so the text never needs more than two digits before the colon.
    	if(curMinute > 99) curMinute = 99;
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append((curMinute < 10 ? "0" + curMinute : curMinute) + ":");
    	sb.append((curSecond < 10 ? "0" + curSecond : curSecond + ""));
    	
    	return sb.toString();
	}
    //----------------------------------------------------------------------------------------------------------------- 
    public int lrcIndex(int currentTime, int duration) {
        // When currentTime is not below duration, or no list exists, the last index is returned as
        // it is.
        if (currentTime < duration && mLrcList != null) {
            for (int i = 0; i < mLrcList.size(); i++) {
                if (i < mLrcList.size() - 1) {
                    // A time before the first entry selects index 0.
                    if (currentTime < mLrcList.get(i).getLrcTime() && i == 0) {
                        mCurrIndex = i;
                    }
                    // Both comparisons are strict. With entries at 0, 5000 and 9000, a time of
                    // 6000 gives 1, but a time of exactly 5000 leaves the previous index.
                    if (currentTime > mLrcList.get(i).getLrcTime()
                            && currentTime < mLrcList.get(i + 1).getLrcTime()) {
                    	mCurrIndex = i;
                    }
                }
                if (i == mLrcList.size() - 1
                        && currentTime > mLrcList.get(i).getLrcTime()) {
                	mCurrIndex = i;
                }
            }
        }
        return mCurrIndex;
    }
	//-----------------------------------------------------------------------------------------------------------------
    //编码格式判断
    public static String codeString(String fileName) throws Exception{
    	BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));
    	// The first two bytes are read as one big-endian number. A file shorter than two bytes
    	// reads -1 here, giving -257, which matches no case, so the method returns null.
    	int p = (bin.read() << 8) + bin.read();
    	String code = null;
    	switch (p) {
	    	// EF BB are the first two bytes of the UTF-8 byte-order mark.
	    	case 0xefbb: 
	    		code = "UTF-8";
	    		break;
	    	// FF FE is the little-endian UTF-16 byte-order mark; Java's "Unicode" charset reads
	    	// that mark itself to choose the byte order.
	    	case 0xfffe: 
	    		code = "Unicode"; 
	    		break;
	    	case 0xfeff: 
	    		code = "UTF-16BE"; 
	    		break;
    	}
    	bin.close();
    	return code;
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if(o instanceof Lrc) {
        	Lrc other = (Lrc)o;
            // Two Lrc objects are equal only when the first has a non-null music id that matches
            // the other's; language is not compared.
            return mMusicId != null && mMusicId.equals(other.mMusicId);
        }
        return false;
    }
    //-----------------------------------------------------------------------------------------------------------------
}
