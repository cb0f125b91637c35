package cn.fenlalin.velvanor.dto;

import java.io.Serializable;
import java.util.List;
import cn.fenlalin.velvanor.tb.dto.TbSingerDto;

/**
 * 数字专辑。Prices are in fen (1/100 yuan); paid says whether this user owns it.
 */
public class DigitalAlbumDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;	//专辑名
	private String singerName;	//歌手名
	private TbSingerDto singer;	//歌手
	private String introduce;	//简介
	private String imageTextIntro;	//图文介绍（网页）
	private String iconUrl;	//图标地址
	private String imgUrl;	//图片地址
	private String shareUrl;	//分享地址
	/**
	 * Fen, so 990 is 9.90 yuan; stays 0 when the server omits it.
	 */
	private int normalPrice;	//普通价格
	private int vipPrice;	//会员价格
	/**
	 * Primitive, so a missing value reads as false; setPaid changes only this local copy.
	 */
	private boolean paid;	//是否已购买
	/**
	 * Elements become MusicExtentionDto through the generic element type.
	 */
	private List<MusicExtentionDto> musicList;	//专辑歌曲

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSingerName() {
		return singerName;
	}

	public TbSingerDto getSinger() {
		return singer;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getImageTextIntro() {
		return imageTextIntro;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public int getNormalPrice() {
		return normalPrice;
	}

	public int getVipPrice() {
		return vipPrice;
	}

	public boolean getPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public List<MusicExtentionDto> getMusicList() {
		return musicList;
	}
}
