/*
 * Merges two singer sources into one paged stream: velvanor search pages first, then CMM search
 * pages, with currOperationType choosing which one requestNextPage calls. onHttpOperationFinished
 * routes each result by the identity of the finished operation; both handlers advance
 * nextPageIndex and notify listeners. Singers from velvanor pages are collected so CMM pages can
 * drop name duplicates. A velvanor last page with fewer than 15 singers is held and sent joined to
 * the front of the first CMM page rather than on its own.
 */
package com.privefen.tienalmusic.http.open;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.cmm.CmmSearchSingerOperation;
import com.privefen.tienalmusic.http.operation.search.SearchSingerOperation;

import java.util.ArrayList;

/**
 * Searches singers on the velvanor server first, then continues on the CMM server with the page
 * index reset.
 */
public class OpenSearchSingerOperation extends OpenOperation implements HttpOperationListener {
    /**
     * Kept so onHttpOperationFinished can tell velvanor results from CMM results; a success from
     * neither is ignored.
     */
    private BaseHttpOperation searchSingerOperation = null;
    private BaseHttpOperation cmmSearchSingerOperation = null;
    private Context context = VelvanorApplication.getApplication();

    private String searchKey;
    /**
     * Cleared only by the CMM handler, or when a held page replaces a failure; the velvanor
     * handler never sets it.
     */
    private boolean hasMore;
    private int nextPageIndex;
    // 0: velvanor server, 1: cmm server
    private int currOperationType;
    /**
     * Velvanor last page held until the first CMM response arrives; cleared once it is sent.
     */
    private OperationResult lastVelvanorResult;
    private ArrayList<VelvanorSingerInfo> velvanorSingerList;

    public OpenSearchSingerOperation(String searchKey) {
        this.searchKey = searchKey;
        nextPageIndex = 1;
        currOperationType = 0;
        hasMore = true;
        lastVelvanorResult = null;
        velvanorSingerList = new ArrayList<>();
    }

    public void cancel() {
        BaseHttpOperation.cancelIfRunning(searchSingerOperation);
        BaseHttpOperation.cancelIfRunning(cmmSearchSingerOperation);
    }

    public boolean requestNextPage() {
        if (currOperationType == 0) {
            return requestVelvanorNextPage();
        } else if (currOperationType == 1) {
            return requestCmmNextPage();
        }
        return false;
    }

    public boolean hasMore() {
        return hasMore;
    }

    private boolean requestVelvanorNextPage() {
        if (searchSingerOperation != null && searchSingerOperation.isRunning()) {
            return false;
        }
        // An empty key skips the velvanor server and goes straight to CMM from page 1.
        if (!TextUtils.isEmpty(searchKey)) {
            searchSingerOperation = SearchSingerOperation.create(searchKey, nextPageIndex);
            searchSingerOperation.addOperationListener(this);
            searchSingerOperation.start();
        } else { // request cmm
            resetRequestType(1);
            return requestCmmNextPage();
        }
        return true;
    }

    private boolean requestCmmNextPage() {
        // One CMM request at a time; a call while one runs starts nothing and returns false.
        if (cmmSearchSingerOperation != null && cmmSearchSingerOperation.isRunning()) {
            return false;
        }
        cmmSearchSingerOperation = null;
        cmmSearchSingerOperation = new CmmSearchSingerOperation(context, searchKey, nextPageIndex);
        cmmSearchSingerOperation.addOperationListener(this);
        cmmSearchSingerOperation.start();
        return true;
    }

    /**
     * CMM singers are treated as duplicates only when the name matches a velvanor singer's name
     * exactly.
     */
    private boolean isIntienalSingerList(VelvanorSingerInfo singerInfo) {
        if (velvanorSingerList != null) {
            for (VelvanorSingerInfo info : velvanorSingerList) {
                if (info.getSingerName().equals(singerInfo.getSingerName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void doCmmOperationFinished(OperationResult operationResult) {
        if (operationResult.succ && operationResult.data instanceof ArrayList) {
            ArrayList singerList = (ArrayList) operationResult.data;
            // Removal shifts later items left, so i-- re-checks the same index on the next pass.
            for (int i=0; i<singerList.size(); i++) {
                if (isIntienalSingerList((VelvanorSingerInfo) singerList.get(i))) {
                    singerList.remove(i);
                    i--;
                }
            }
            if (lastVelvanorResult != null) {
                // A velvanor last page that was held back is shown ahead of this first CMM page.
                if (lastVelvanorResult.data instanceof ArrayList) {
                    singerList.addAll(0, (ArrayList) lastVelvanorResult.data);
                }
                lastVelvanorResult = null;
            }
            // On the first CMM page nextPageIndex is 1: totalPage 3 gives hasMore true and index
            // 2, while totalPage 1 ends paging.
            hasMore = operationResult.totalPage > nextPageIndex;
            if (hasMore) {
                nextPageIndex++;
            }
            // Only this CMM path sets a real hasMore value; the velvanor pages always report true.
            operationResult.hasMore = hasMore;
        } else {
            // Reached when a successful CMM result holds no list; a held velvanor page, if any,
            // goes out instead.
            hasMore = false;
            if (lastVelvanorResult != null) {
                operationResult = lastVelvanorResult;
                lastVelvanorResult = null;
            }
        }
        notifyOperationResult(operationResult);
    }

    private void doVelvanorOperationFinished(OperationResult operationResult) {
        // Even the final velvanor page reports more, because paging continues on CMM.
        operationResult.hasMore = true;
        if (operationResult.data instanceof ArrayList) {
            ArrayList singerList = (ArrayList) operationResult.data;
            velvanorSingerList.addAll(singerList);
            // The velvanor server has more pages while totalPage is greater than the page just
            // requested.
            boolean isLoadMore = operationResult.totalPage > nextPageIndex;
            if (isLoadMore) {
                nextPageIndex ++;
                notifyOperationResult(operationResult);
            } else {
                // With totalPage 2, page 1 moves the index to 2. If page 2 has 20 singers, it is
                // sent alone and the next requestNextPage starts CMM at page 1; with 8 singers, it
                // is held and CMM page 1 is requested at once.
                if (singerList.size() >= 15) {
                    resetRequestType(1);
                    notifyOperationResult(operationResult);
                } else {
                    requestCmmMusicByVelvanorEnd(operationResult);
                }
            }
        } else {
            // A successful velvanor result without a list is held the same way; it is not
            // prepended later because its data is not an ArrayList.
            requestCmmMusicByVelvanorEnd(operationResult);
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation httpOperation, OperationResult operationResult) {
        if (operationResult != null && operationResult.succ) {
            if (httpOperation == searchSingerOperation) {
                doVelvanorOperationFinished(operationResult);
            } else if (httpOperation == cmmSearchSingerOperation) {
                doCmmOperationFinished(operationResult);
            }
        } else {
            // When CMM fails after a velvanor page was held, listeners get that held page and paging
            // ends.
            if (lastVelvanorResult != null) {
                hasMore = false;
                operationResult = lastVelvanorResult;
                lastVelvanorResult = null;
            }
            // With nothing held, the failure or null result is forwarded unchanged and hasMore
            // keeps its value.
            notifyOperationResult(operationResult);
        }
    }

    // if need change open server type, reset page index
    private void resetRequestType(int operationType) {
        nextPageIndex = 1;
        currOperationType = operationType;
    }

    private void requestCmmMusicByVelvanorEnd(OperationResult operationResult) {
        // Nothing is notified here; listeners first see this page when the CMM request finishes,
        // either merged ahead of its list or alone if CMM fails.
        lastVelvanorResult = operationResult;
        resetRequestType(1);
        requestCmmNextPage();
    }

}
