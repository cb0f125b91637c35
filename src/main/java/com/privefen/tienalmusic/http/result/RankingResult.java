/*
 * Groups a ranking's base info with its goods and its music tracks; it has no decoder, so the code
 * that builds it fills the fields.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.RankingBaseInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;

import java.util.ArrayList;

public class RankingResult {
	
	public RankingBaseInfo baseInfo;
	public ArrayList<GoodsData> goodList;
	public ArrayList<VelvanorMusicInfo> musicList;
}
