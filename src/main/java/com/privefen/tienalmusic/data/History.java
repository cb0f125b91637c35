/*
 * Plain holder for one history row: its type, the referenced id and a timestamp.
 */
package com.privefen.tienalmusic.data;

public class History {
    public int _id;
    public int type;
    public String historyId;//对应的id
    public long time;//更新的时间
}
