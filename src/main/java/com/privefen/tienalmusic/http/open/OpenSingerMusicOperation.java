/*
 * Pages a singer's songs one request at a time. requestNextPage starts a request for the current
 * source, and onHttpOperationFinished matches the finished operation against the three stored
 * operation fields to pick a handler, which moves nextPageIndex and hasMore before calling
 * notifyOperationResult. When the Velvanor source ends with a short page or fails, that page is
 * held in lastVelvanorResult while Cmm is queried, and it is merged into or stands in for the
 * first Cmm result. If no Cmm id is known, a singer search by name runs first and its handler
 * restarts the Cmm request. A second requestNextPage while the same source's request is running
 * returns false and starts nothing.
 */
package com.privefen.tienalmusic.http.open;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.cmm.CmmSearchSingerOperation;
import com.privefen.tienalmusic.http.cmm.CmmSingerMusicByIdOperation;
import com.privefen.tienalmusic.http.operation.singer.SingerMusicOperation;

import java.util.ArrayList;

/**
 * Pages a singer's songs from the Velvanor source first (currOperationType 0), then from the Cmm
 * source (type 1). Only personType 0 falls through to Cmm; other types stop when the Velvanor pages
 * run out.
 */
public class OpenSingerMusicOperation extends OpenOperation implements HttpOperationListener {
	private Context context;
	private String velvanorSingerId;
	private String cmmSingerId;
	private String tSingerId;
	private String name;
	private int personType;

	/**
	 * One-based page to ask for next; set back to 1 whenever the source switches, so Cmm paging
	 * starts at its own first page.
	 */
	private int nextPageIndex;
	/**
	 * 0 while paging Velvanor, 1 once paging has moved to Cmm; only resetRequstType changes it.
	 */
	private int currOperationType;
	private boolean hasMore;
	/**
	 * The final Velvanor page, held back while Cmm is queried so the listener gets it once, either
	 * merged with Cmm songs or alone if Cmm fails.
	 */
	private OperationResult lastVelvanorResult;
	/**
	 * Every Velvanor song received so far; Cmm pages are filtered against it to drop duplicates.
	 */
	private ArrayList<VelvanorMusicInfo> velvanorMusicList;
	
	private boolean isSearchById;
	
	public OpenSingerMusicOperation(Context context, String velvanorId, String cmmId, String tSingerId, String name,
			int personType) {
		this.context = context;
		this.velvanorSingerId = velvanorId;
		this.cmmSingerId = cmmId;
		this.tSingerId = tSingerId;
		this.name = name;
		this.personType = personType;

		nextPageIndex = 1;
		currOperationType = 0;

		hasMore = true;
		lastVelvanorResult = null;
		velvanorMusicList = new ArrayList<VelvanorMusicInfo>();
		
		isSearchById = true;
	}

	@Override
	public void cancel() {
		BaseHttpOperation.cancelIfRunning(cmmSingerMusicOperation);
		BaseHttpOperation.cancelIfRunning(singerMusicOperation);
		BaseHttpOperation.cancelIfRunning(cmmSingerOperation);
	}

	@Override
	public boolean requestNextPage() {
		if (currOperationType == 0) {
			return requestVelvanorNextPage();
		}
		
		if (personType == 0 && currOperationType == 1) {
			return requestCmmNextPage();
		}

		return false;
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	private boolean requestVelvanorNextPage() {
		// Guards against overlapping requests; returning false tells the caller nothing new was
		// started.
		if (singerMusicOperation != null && singerMusicOperation.isRunning()) {
			return false;
		}
		
		if (!TextUtils.isEmpty(velvanorSingerId)) {
			singerMusicOperation = SingerMusicOperation.create(velvanorSingerId, name, personType, nextPageIndex);
			singerMusicOperation.addOperationListener(this);
			singerMusicOperation.start();
			return true;
		}
		
		// Without a Velvanor id, only personType 0 may go on to Cmm.
		if (personType != 0) {
			return false;
		}
		
		//刚刚初始化的来的，需要通过歌手名获取歌手信息
		resetRequstType(1);
		return requestCmmNextPage();
	}

	private boolean requestCmmNextPage() {
		if (cmmSingerMusicOperation != null && cmmSingerMusicOperation.isRunning()) {
			return false;
		}

		// With no Cmm id yet, the singer is first searched by name; requestCmmSingerFinished fills
		// the id and calls back here. True is returned in both branches because a request was
		// started either way.
		if(TextUtils.isEmpty(cmmSingerId)) {
			getCmmSingerInfo();
		} else {
			cmmSingerMusicOperation = null;
			cmmSingerMusicOperation = new CmmSingerMusicByIdOperation(context, cmmSingerId, nextPageIndex);
			cmmSingerMusicOperation.addOperationListener(this);
			cmmSingerMusicOperation.start();
		}
		
		return true;
	}
	
	private void getCmmSingerInfo() {
		cmmSingerOperation = new CmmSearchSingerOperation(context, name, 1);
		cmmSingerOperation.addOperationListener(this);
		cmmSingerOperation.start();
	}

	private boolean isInVelvanorMusicList(VelvanorMusicInfo songInfo) {
		if (velvanorMusicList != null) {
			for (VelvanorMusicInfo info : velvanorMusicList) {
				if (info.getMusicName().equals(songInfo.getMusicName())
						&& info.singerDisplayName.equals(songInfo.singerDisplayName)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void doCmmOperationFinished(OperationResult result) {
		if (result.succ && result.data instanceof ArrayList<?>) {
			ArrayList<VelvanorMusicInfo> songList = (ArrayList<VelvanorMusicInfo>) result.data;
			// Removing in place shifts later songs left, so i is stepped back to recheck the same
			// slot: in [a, b, c] with b a duplicate, removal at i=1 gives [a, c], and i goes 0
			// then 1, reaching c.
			for (int i = 0; i < songList.size(); i++) {
				if (isInVelvanorMusicList(songList.get(i))) {
					songList.remove(i);
					i--;
				}
			}
			
			// The held-back last Velvanor page goes in front of the first Cmm page, so both reach
			// the listener as one result.
			if (lastVelvanorResult != null) {
				//把第一页的数据放到最前面
				if (lastVelvanorResult.data instanceof ArrayList<?>) {
					songList.addAll(0, (ArrayList<VelvanorMusicInfo>) lastVelvanorResult.data);
				}
				lastVelvanorResult = null;
			}
			
			// For example totalPage 3 after page 1: 3 > 1, so hasMore is true and the next call
			// asks for page 2; after page 3, 3 > 3 is false and paging ends.
			hasMore = result.totalPage > nextPageIndex;
			if (hasMore) {
				nextPageIndex++;
			}
			result.hasMore = hasMore;
		} else {
			hasMore = false;
			// When Cmm fails, the held-back Velvanor page is delivered on its own, so those songs
			// are not lost.
			if (lastVelvanorResult != null) {
				result = lastVelvanorResult;
				lastVelvanorResult = null;
			}
		}
		notifyOperationResult(result);
	}

	private void doVelvanorOperationFinished(OperationResult result) {
		// Set before checking the page; the Velvanor phase always reports more because Cmm may
		// follow.
		result.hasMore = true;
		
		if (result.data instanceof ArrayList<?>) {
			ArrayList<VelvanorMusicInfo> songList = (ArrayList<VelvanorMusicInfo>) result.data;
			velvanorMusicList.addAll(songList);
			
			// This local shadows the field, so the field stays true through the Velvanor phase.
			boolean hasMore = result.totalPage > nextPageIndex;
			if (hasMore) {
				//还有,直接请求下一页
				nextPageIndex++;
				notifyOperationResult(result);
			} else {
				//如果不足默认查询条数，可直接查和彩云
				if (songList.size() >= 15) {
					resetRequstType(1);
					notifyOperationResult(result);
				} else {
					//到和彩云请求
					requestCmmMusicByVelvanorEnd(result);
				}
			}
		} else {
			//到和彩云请求
			requestCmmMusicByVelvanorEnd(result);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// The singer search is routed first because its handler has its own failure path that
		// falls back to the held Velvanor page.
		if (cmmSingerOperation == operation) {
			requestCmmSingerFinished(result);
			return;
		}
		
		// On failure a held Velvanor page replaces the failed result and ends paging; without one,
		// the failed result, possibly null, is passed on and the field hasMore is left unchanged.
		if (result == null || !result.succ) {
			if(lastVelvanorResult != null) {
				result = lastVelvanorResult;
				lastVelvanorResult = null;
				hasMore = false;
			}
			
			notifyOperationResult(result);
			return;
		}
		
		// Types other than 0 use plain paging of a single source, with no Cmm step and no held
		// page.
		if (personType != 0) {
			hasMore = result.totalPage > nextPageIndex;
			if (hasMore) {
				nextPageIndex++;
			}

			result.hasMore = hasMore;
			notifyOperationResult(result);
			
			return;
		}
		
		// Identity matching means a result from an operation no longer stored in these fields is
		// ignored.
		if (operation == singerMusicOperation) {
			doVelvanorOperationFinished(result);
		} else if (operation == cmmSingerMusicOperation) {
			doCmmOperationFinished(result);
		}		
	}

	private void resetRequstType(int type) {
		nextPageIndex = 1;
		currOperationType = type;
	}

	//从耳机请求结束，到和彩云请求歌曲
	private void requestCmmMusicByVelvanorEnd(OperationResult result) {
		// The listener gets nothing for this page until the Cmm request finishes.
		lastVelvanorResult = result;
		resetRequstType(1);
		requestCmmNextPage();
	}
	
	private void requestCmmSingerFinished(OperationResult result) {
		if (result == null || !result.succ) {
			if(lastVelvanorResult != null) {
				result = lastVelvanorResult;
				result.hasMore = false;
				lastVelvanorResult = null;
			} else {
				result = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
			}
			
			hasMore = false;
			
			notifyOperationResult(result);
			return;
		}
		
		//从搜索结果中找到同名歌手，使用其id
		if (result.data instanceof ArrayList<?>) {
			ArrayList<VelvanorSingerInfo> list = (ArrayList<VelvanorSingerInfo>) result.data;
			// The first exact name match supplies the id; with no match cmmSingerId stays empty
			// and the fallback below runs.
			for (VelvanorSingerInfo info : list) {
				if (name.equals(info.getSingerName())) {
					cmmSingerId = info.singerId;
					break;
				}
			}
		}
		
		if (!TextUtils.isEmpty(cmmSingerId)) {
			requestCmmNextPage();
			return;
		}
		
		OperationResult rst = null;
		if (lastVelvanorResult != null) { //如果有搜索到的耳机歌曲，就作为最终的查询结果
			rst = lastVelvanorResult;
			lastVelvanorResult.hasMore = false;
			lastVelvanorResult = null;
		} else {
			rst = OperationResult.errorResult(OperationResult.DATA_NULL_ERROR);
		}
		hasMore = false;
		notifyOperationResult(rst);
	}
	
	/**
	 * Each field holds the latest request of its kind; it is replaced when a new request starts
	 * and compared by identity in onHttpOperationFinished.
	 */
	private BaseHttpOperation cmmSingerMusicOperation = null;
	private BaseHttpOperation singerMusicOperation = null;
	private BaseHttpOperation cmmSingerOperation = null;
}
