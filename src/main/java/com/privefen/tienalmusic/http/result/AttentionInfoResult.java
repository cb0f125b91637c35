/*
 * Plain holder for a follow flag and count, with no decoding logic.
 */
package com.privefen.tienalmusic.http.result;

public class AttentionInfoResult {
	public boolean isAttention;// 是否关注
	public int attentionCount;// 关注数量
}
