/*
 * Converts response objects from the com.cmsc.cmmusic SDK into the app's own music, singer and
 * ringtone models and wraps them in an OperationResult. Each list converter first runs
 * convertCmmResult on the response, which decides success from the result code, and only then
 * converts the items one by one, skipping any that convert to null. Every converted model is
 * marked with source 1. For music and singer lists the paging fields come from the response's
 * counter, while ringtone lists report their own size as a single page.
 */
package com.privefen.tienalmusic.tools;

import android.text.TextUtils;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.http.ErrorMsg;
import com.privefen.tienalmusic.http.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class OpenDataConvertTools {
	
	/**
	 * Returns null when the input is null or has no song listen URL, so list callers drop such
	 * tracks. The app id gets a "1_" prefix while mCopyRightId keeps the raw SDK id, and the
	 * singer picture URL fills both singer image fields.
	 */
	public static VelvanorMusicInfo convertCmMusic(MusicInfo musicInfo) {
		VelvanorMusicInfo m = null;
		if(musicInfo != null && !TextUtils.isEmpty(musicInfo.getSongListenDir())) {
			m = new VelvanorMusicInfo();
			m.musicId = "1_" + musicInfo.getMusicId();
			m.musicName = musicInfo.getSongName();
			m.musicNameZang = musicInfo.getSongName();
			m.singerDisplayName = musicInfo.getSingerName();
			m.singerList = new ArrayList<VelvanorSingerInfo>();
			VelvanorSingerInfo s = new VelvanorSingerInfo();
			s.singerId = musicInfo.getSingerId();
			s.imgUrl = musicInfo.getSingerPicDir();
			s.subImgUrl = musicInfo.getSingerPicDir();
			s.source = 1;
			s.name = musicInfo.getSingerName();
			s.nameZang = musicInfo.getSingerName();
			m.singerList.add(s);
			m.setSingerPicUrl(musicInfo.getSingerPicDir());
			m.picUrl = musicInfo.getAlbumPicDir();
			m.crbtListenDir = musicInfo.getCrbtListenDir();
			m.ringListenDir = musicInfo.getRingListenDir();
			m.serverListenUrl = musicInfo.getSongListenDir();
			m.lrcUrl = musicInfo.getLrcDir();
			m.source = 1;
			m.mCopyRightId = musicInfo.getMusicId();
			VelvanorLog.d(null, "[" + m.musicName + "] serverListenUrl:" + m.serverListenUrl);
		}
		return m;
	}
	
	public static VelvanorSingerInfo convertCmSinger(MusicInfo musicInfo) {
		VelvanorSingerInfo s = null;
		if(musicInfo != null) {
			s = new VelvanorSingerInfo();
			s.name = musicInfo.getSingerName();
			s.nameZang = musicInfo.getSingerName();
			s.singerId = musicInfo.getSingerId();
			s.personType = 0;
			s.source = 1;
			s.imgUrl = musicInfo.getSingerPicDir();
		}
		return s;
	}
	
	public static VelvanorToneInfo convertCmToneInfo(ToneInfo toneInfo) {
		VelvanorToneInfo t = null;
		if(toneInfo != null) {
			t = new VelvanorToneInfo();
			t.toneName = toneInfo.getToneName();
			t.cToneID = toneInfo.getToneID();
			t.singerName = toneInfo.getSingerName();
			t.toneValidDay = toneInfo.getToneValidDay();
			t.price = toneInfo.getPrice();
			t.info = toneInfo.getInfo();
			t.source = 1;
			t.tonePreListenAddress = toneInfo.getTonePreListenAddress();
			t.toneType = toneInfo.getToneType();
		}
		return t;
	}

	/**
	 * Only the code "000000" counts as success; any other code becomes an ErrorMsg built from the
	 * SDK code and message, provided that message is not empty.
	 */
	public static OperationResult convertCmmResult(Result result) {
		OperationResult or = null;
		if(result != null) {
			if("000000".equals(result.getResCode())) {
				or = new OperationResult();
				or.succ = true;
			} else if(!TextUtils.isEmpty(result.getResMsg())){
				or = new OperationResult();
				or.error = new ErrorMsg(result.getResCode(), result.getResMsg());
			}
		}
		// A null result, or a failure without a message, maps to UNKWON_ERROR; callers always get
		// a non-null result.
		if(or == null) {
			or = OperationResult.errorResult(OperationResult.UNKWON_ERROR);
		}
		return or;
	}
	
	public static OperationResult convertMusicListRsp(MusicListRsp rsp, String singerNameFilter) {
		// convertCmmResult never returns null, and succ can only be true when rsp was non-null, so
		// rsp is dereferenced only after that check.
		OperationResult or = convertCmmResult(rsp);
		if(or.succ && rsp.getMusics() != null) {//有可能歌曲列表为空
			List<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
			for(MusicInfo m : rsp.getMusics()) {
				VelvanorMusicInfo tinfo = null;
				// With a filter, only tracks whose singer name equals it exactly are kept; a null
				// filter keeps every track that converts.
				if(singerNameFilter != null) {
					if(m.getSingerName().equals(singerNameFilter)) {
						tinfo = convertCmMusic(m);
					}
				} else {
					tinfo = convertCmMusic(m);
				}
				if(tinfo != null) {
					list.add(tinfo);
				}
			}
			or.data = list;
			// totalRow comes from the server's counter, not from list.size(), so tracks dropped by
			// the filter or by convertCmMusic do not lower it.
			or.totalRow = Common.valueOf(rsp.getResCounter());
			if(or.totalRow > 0) {
				// Ceiling division with a page size of 30: 61 rows give 60/30+1 = 3 pages and 60
				// rows give 59/30+1 = 2; with zero rows totalPage is left as it was.
				or.totalPage = (or.totalRow - 1) / 30 + 1;
			}
		}
		return or;
	}
	
	public static OperationResult convertSingerListRsp(MusicListRsp rsp) {
		OperationResult or = convertCmmResult(rsp);
		if(or.succ && rsp.getMusics() != null) {//有可能歌曲列表为空
			List<VelvanorSingerInfo> list = new ArrayList<VelvanorSingerInfo>();
			for(MusicInfo m : rsp.getMusics()) {
				VelvanorSingerInfo tinfo = convertCmSinger(m);
				if(tinfo != null) {
					list.add(tinfo);
				}
			}
			or.data = list;
			or.totalRow = Common.valueOf(rsp.getResCounter());
			if(or.totalRow > 0) {
				or.totalPage = (or.totalRow - 1) / 30 + 1;
			}
		}
		return or;
	}
	
	public static OperationResult convertMyCrbtRsp(CrbtListRsp rsp) {
		OperationResult or = convertCmmResult(rsp);
		if(or.succ && rsp.getToneInfos() != null) {//有可能铃音列表为空
			List<VelvanorToneInfo> list = new ArrayList<VelvanorToneInfo>();
			for(ToneInfo m : rsp.getToneInfos()) {
				VelvanorToneInfo tinfo = convertCmToneInfo(m);
				if(tinfo != null) {
					list.add(tinfo);
				}
			}
			or.data = list;
			// Ringtone lists are treated as a single page sized by the entries that converted.
			or.totalRow = list.size();
			or.totalPage = 1;
		}
		return or;
	}
}
