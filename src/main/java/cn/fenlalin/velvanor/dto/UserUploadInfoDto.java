package cn.fenlalin.velvanor.dto;

import java.io.Serializable;

/**
 * 用户上传到服务端的一首铃声，按文件 MD5 识别；setChant 表示已设为圣音。
 */
public class UserUploadInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Matched by exact key "fileMD5", case included.
	 */
	private String fileMD5;	//文件MD5
	private String musicId;	//歌曲ID
	private String musicName;	//歌曲名
	private String nativePath;	//本地路径
	private String musicUrl;	//服务端地址
	/**
	 * Numeric text passes through a double before becoming a long.
	 */
	private long updateTime;	//更新时间（毫秒）
	/**
	 * Only true, "true" in any case or 1 read as set; anything else, or no value, reads as false.
	 */
	private boolean setChant;	//是否设为圣音
	private int type;	//类型

	public String getFileMD5() {
		return fileMD5;
	}

	public String getMusicId() {
		return musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public String getNativePath() {
		return nativePath;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean getSetChant() {
		return setChant;
	}

	public int getType() {
		return type;
	}
}
