/*
 * Pages through the velvanor music search for one key and forwards each successful page to the
 * OpenOperation listeners. requestNextPage starts a SearchMusicOperation for nextPageIndex with
 * the current search and language types; onHttpOperationFinished accepts success only from that
 * operation, records its tracks, advances the page and notifies. When the last page arrives,
 * hasMore turns false and the index returns to 1; failed or null results go to listeners from the
 * failure branch.
 */
package com.privefen.tienalmusic.http.open;

import android.content.Context;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.search.SearchMusicOperation;

import java.util.ArrayList;

/**
 * Paged music search against the velvanor server; each page is passed to listeners as it arrives.
 */
public class OpenSearchMusicOperation extends OpenOperation implements HttpOperationListener {
    private BaseHttpOperation searchMusicOperation = null;
    /**
     * Applies to one request only: requestVelvanorNextPage clears it to 0 whether the request
     * starts or is refused, while languageType is kept.
     */
    private int searchType = 0;
    private int languageType = 0;

    private Context context = VelvanorApplication.getApplication();

    private String key;
    private boolean hasMore;
    /**
     * 1-based page to ask for next; advanced only when a finished page reports totalPage above it.
     */
    private int nextPageIndex;
    private int currOperationType;
    private OperationResult lastVelvanorResult;
    private ArrayList<VelvanorMusicInfo> velvanorMusicList;

    public OpenSearchMusicOperation(String key) {
        this.key = key;
        nextPageIndex = 1;
        currOperationType = 0;
        hasMore = true;
        lastVelvanorResult = null;
        velvanorMusicList = new ArrayList<>();
    }

    public void cancel() {
        BaseHttpOperation.cancelIfRunning(searchMusicOperation);
    }

    /**
     * Does not check hasMore; once the last page has reset the index to 1, another call would
     * request page 1 again.
     */
    public boolean requestNextPage() {
        return requestVelvanorNextPage();
    }

    public boolean hasMore() {
        return hasMore;
    }

    private boolean requestVelvanorNextPage() {
        // Only one search runs at a time; a call while one is running starts nothing and returns
        // false.
        if (searchMusicOperation != null && searchMusicOperation.isRunning()) {
            searchType = 0;
            return false;
        }
        searchMusicOperation = SearchMusicOperation.create(key, nextPageIndex, searchType, languageType);
        searchMusicOperation.addOperationListener(this);
        searchMusicOperation.start();
        searchType = 0;
        return true;
    }


    private boolean isInVelvanorMusicList(VelvanorMusicInfo musicInfo) {
        if (velvanorMusicList != null) {
            for (VelvanorMusicInfo info : velvanorMusicList) {
                // Two tracks are the same when both music name and singer display name are equal;
                // nothing else is compared.
                if (info.getMusicName().equals(musicInfo.getMusicName())
                        && info.singerDisplayName.equals(musicInfo.singerDisplayName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void doCmmOperationFinished(OperationResult operationResult) {
        if (operationResult.succ && operationResult.data instanceof ArrayList) {
            ArrayList musicList = (ArrayList) operationResult.data;
            // Removal shifts later items left, so i-- makes the next pass check the same index: in
            // [A, B] with A a duplicate, A is removed at 0 and B is then checked at 0.
            for (int i=0; i<musicList.size(); i++) {
                if (isInVelvanorMusicList((VelvanorMusicInfo) musicList.get(i))) {
                    musicList.remove(i);
                    i--;
                }
            }
            if (lastVelvanorResult != null) {
                // Earlier velvanor results are put in front of this page so they appear first.
                musicList.addAll(0, (ArrayList) lastVelvanorResult.data);
                lastVelvanorResult = null;
            }
            hasMore = operationResult.totalPage > nextPageIndex;
            if (hasMore) {
                nextPageIndex++;
            }
            operationResult.hasMore = hasMore;
        } else {
            hasMore = false;
            if (lastVelvanorResult != null) {
                operationResult = lastVelvanorResult;
                lastVelvanorResult = null;
            }
        }
        notifyOperationResult(operationResult);
    }

    private void doVelvanorOperationFinished(OperationResult operationResult) {
        // Listeners are told there is more until the last velvanor page arrives.
        operationResult.hasMore = true;
        // A successful result whose data is not an ArrayList is not passed to listeners.
        if (operationResult.data instanceof ArrayList) {
            ArrayList musicList = (ArrayList) operationResult.data;
            // Every velvanor track is recorded so later results can be checked against it.
            velvanorMusicList.addAll(musicList);
            // With totalPage 3, page 1 moves the index to 2 and page 2 moves it to 3; page 3 (3 >
            // 3 is false) ends paging.
            if (operationResult.totalPage > nextPageIndex) {
                nextPageIndex ++;
                notifyOperationResult(operationResult);
            } else {
                // After the last velvanor page the index is reset to 1, the type is set to 1,
                // and paging ends.
                resetRequestType(1);
                hasMore = false;
                operationResult.hasMore = false;
                notifyOperationResult(operationResult);
            }
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation httpOperation, OperationResult operationResult) {
        // A success from any operation other than searchMusicOperation is dropped.
        if (operationResult != null && operationResult.succ) {
            if (httpOperation == searchMusicOperation) {
                doVelvanorOperationFinished(operationResult);
            }
        } else {
            // On failure, a saved velvanor page with data is sent in place of the error and paging
            // stops.
            if (lastVelvanorResult != null && lastVelvanorResult.data != null) {
                hasMore = false;
                operationResult = lastVelvanorResult;
                lastVelvanorResult = null;
            }
            // With nothing substituted, the failed or null result is forwarded as is and hasMore
            // keeps its value.
            notifyOperationResult(operationResult);
        }
    }

    private void resetRequestType(int operationType) {
        nextPageIndex = 1;
        currOperationType = operationType;
    }

    public void setSearchType(int searchType, int languageType) {
        this.searchType = searchType;
        this.languageType = languageType;
    }

}
