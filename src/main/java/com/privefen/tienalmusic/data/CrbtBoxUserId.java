/*
 * Pairs a userId with a crbtBoxId; both fields are public and set by the constructor.
 */
package com.privefen.tienalmusic.data;

public class CrbtBoxUserId {
    public String userId;
    /** 彩铃盒用户自己的id，标识身份用 */
    public String crbtBoxId;

    public CrbtBoxUserId(String userId, String crbtBoxId) {
        this.userId = userId;
        this.crbtBoxId = crbtBoxId;
    }

}
