/*
 * Pairs an int commentId with an imei String; commentId is primitive, so it reads 0 until set and
 * can never be null, while imei starts null.
 */
package cn.fenlalin.velvanor.tb.entity;

import java.io.Serializable;

public class TbCommentUpLogId implements Serializable {

    private static final long serialVersionUID = 1L;

    private int commentId;
    
    private String imei;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
