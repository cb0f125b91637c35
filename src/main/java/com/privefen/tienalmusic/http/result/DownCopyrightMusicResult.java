/*
 * Plain holder pairing a user info object with an integer deduction sum.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.UserInfo;

public class DownCopyrightMusicResult {
	public UserInfo userInfo;
	public int deductSum;

	public DownCopyrightMusicResult() {	}
}
