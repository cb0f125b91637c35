// Stand-in for the China Mobile music SDK's OrderResult (ring-back/ring order answer); written from the callers only.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
    public String getDownUrl() {
        return null;
    }
}
