/*
 * Builds the data the share feature needs (title, image, URL, id and a numeric moduleType), either
 * for the app itself or from one of many content types. Each create overload checks its source and
 * returns null when it is missing or lacks the field that overload requires, so callers must
 * handle null. Some overloads take a ready share URL from the source, while others build one
 * through HttpUnit from the id and moduleType. No factory here sets shareText.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.privefen.tienalmusic.adapters.data.ZcyActivityIntro;
import com.privefen.tienalmusic.http.HttpUnit;

import java.io.Serializable;

public class ShareInfo implements Serializable {
	public int moduleType; //Constants.SHARE_POINT_X
	public String shareImgUrl;
	public String shareTitle;
	public String id;
	public String singerType;
	public String shareUrl;
	public String shareText; //微信分享显示的内容
	
	/**
	 * Never returns null: a fixed image, a fixed title and the app share URL from HttpUnit, with
	 * moduleType 100 and no id.
	 */
	public static ShareInfo createApp() {
		ShareInfo info = new ShareInfo();
		info.moduleType = 100; 
		info.shareImgUrl = "http://203.0.113.10/velvanor_manage/page/new_share/music/img/logo.png";
		info.shareTitle = "您听到的和看到的，不仅仅是音乐，是美景、是文化、是心灵的感染！";
		info.shareUrl = HttpUnit.getAppShareUrl();
		return info;
	}
	
	/**
	 * Overloads are chosen by static type, so a SceneTrackList passed through a TrackList
	 * reference lands here and gets moduleType 10 and the plain title instead of the scene
	 * variant.
	 */
	public static ShareInfo create(TrackList track) {
		if (track!=null&&!TextUtils.isEmpty(track.remoteId)) {
			ShareInfo info = new ShareInfo();
			info.moduleType = 10; 
			info.shareImgUrl = track.getListImageUrl();
			info.shareTitle = track.title;
			info.id = track.remoteId;
			info.shareUrl = HttpUnit.createTrackListShareUrl(info.id, info.moduleType);
			return info;
		}
		return null;
	}
	
	/**
	 * Requires a remoteId; the title wraps the track title in a fixed prefix and brackets.
	 */
	public static ShareInfo create(SceneTrackList track) {
		if (track!=null&&!TextUtils.isEmpty(track.remoteId)) {
			ShareInfo info = new ShareInfo();
			info.id = track.remoteId;
			info.moduleType = 11; 
			info.shareImgUrl = track.getListImageUrl();
			info.shareTitle = "我在这里，你在哪里？\n["+track.title+"]";
			info.shareUrl = HttpUnit.createSceneTrackListShareUrl(info.id, info.moduleType);
			return info;
		}
		return null;
	}
	
	/**
	 * Only a null check: the share URL is always built from singerId, even when it is empty.
	 */
	public static ShareInfo create(VelvanorSingerInfo singer) {
		if (singer!=null) {
			ShareInfo info = new ShareInfo();
			info.id = singer.singerId;
			info.moduleType = 2; 
			info.singerType = singer.type;
			info.shareImgUrl = singer.getSingerListImagePath();
			info.shareTitle = singer.name;
			info.shareUrl = HttpUnit.createSingerShareUrl(info.id);
			return info;
		}
		return null;
	}
	
	/**
	 * share_url must be non-empty, but the URL actually used is rebuilt by HttpUnit from the id
	 * with moduleType 27.
	 */
	public static ShareInfo create(RankingBaseInfo rank) {
		if (rank!=null&&!TextUtils.isEmpty(rank.share_url)) {
			ShareInfo info = new ShareInfo();
			info.id = rank.id;
			info.moduleType = 27; 
			info.shareImgUrl = rank.listImgUrl;
			info.shareTitle = "<藏歌排行榜>-"+rank.name;
			info.shareUrl = HttpUnit.createRankShareUrl(info.id, info.moduleType);
			return info;
		}
		return null;
	}
	
	/**
	 * Partner and PartnerPeriods both use moduleType 16 and reuse the source's own shareUrl; the
	 * periods variant takes partnerId as id.
	 */
	public static ShareInfo create(Partner partner) {
		if (partner!=null && !TextUtils.isEmpty(partner.shareUrl)) {
			ShareInfo info = new ShareInfo();
			info.id = partner.id;
			info.moduleType = 16;
			info.shareImgUrl = partner.listImgUrl;
			info.shareTitle = partner.name;
			info.shareUrl = partner.shareUrl;
			return info;
		}
		return null;
	}
	
	public static ShareInfo create(PartnerPeriods periods) {
		if (periods!=null && !TextUtils.isEmpty(periods.shareUrl)) {
			ShareInfo info = new ShareInfo();
			info.id = periods.partnerId;
			info.moduleType = 16;
			info.shareImgUrl = periods.listImageUrl;
			info.shareTitle = periods.periodName;
			info.shareUrl = periods.shareUrl;
			return info;
		}
		return null;
	}
	
	public static ShareInfo create(Subject subject) {
		if (subject!=null && !TextUtils.isEmpty(subject.shareUrl)) {
			ShareInfo info = new ShareInfo();
			info.id = subject.subjectId;
			info.moduleType = 14;
			info.shareImgUrl = subject.shareImgUrl;
			info.shareTitle = subject.name;
			info.shareUrl = subject.shareUrl;
			return info;
		}
		return null;
	}

	public static ShareInfo create(LivingActivitiesListInfo livingActivitiesListInfo) {
		if (livingActivitiesListInfo!=null && !TextUtils.isEmpty(livingActivitiesListInfo.shareUrl)) {
			ShareInfo info = new ShareInfo();
			info.id = livingActivitiesListInfo.livingId;
			info.moduleType = 37;
			info.shareImgUrl = livingActivitiesListInfo.shareImageUrl;
			info.shareTitle = livingActivitiesListInfo.title;
			info.shareUrl = livingActivitiesListInfo.shareUrl;
			return info;
		}
		return null;
	}
	
	/**
	 * Uses the period's id and its own shareUrl with moduleType 10.
	 */
	public static ShareInfo create(SubjectPeriods periods) {
		if (periods!=null && !TextUtils.isEmpty(periods.shareUrl)) {
			ShareInfo info = new ShareInfo();
			info.id = periods.periodId;
			info.moduleType = 10;
			info.shareImgUrl = periods.shareImgUrl;
			info.shareTitle = periods.periodName;
			info.shareUrl = periods.shareUrl;
			return info;
		}
		return null;
	}
	
	/**
	 * Only a null check; the URL is built from the event id with moduleType 20.
	 */
	public static ShareInfo create(EventInfo event) {
		if (event!=null) {
			ShareInfo info = new ShareInfo();
			info.id = event.id;
			info.moduleType = 20;
			info.shareImgUrl = event.iconImg;
			info.shareTitle = event.name;
			info.shareUrl = HttpUnit.createEventShareUrl(event.id);
			return info;
		}
		return null;
	}

	/**
	 * Gated on imgTextHtml rather than a URL. moduleType is left at 0, while the URL is built with
	 * 27.
	 */
	public static ShareInfo create(DigitalInfo digital) {
		if (digital!=null&&!TextUtils.isEmpty(digital.imgTextHtml)) {
			ShareInfo info = new ShareInfo();
			info.id = digital.id;
			info.shareImgUrl = digital.imgUrl;
			info.shareTitle = "<藏歌排行榜>-"+digital.title;
			info.shareUrl = HttpUnit.createRankShareUrl(info.id, 27);
			return info;
		}
		return null;
	}

	/**
	 * The numeric dto id is converted with String.valueOf.
	 */
	public static ShareInfo create(DigitalAlbumDto dto) {
		if (dto!=null && !TextUtils.isEmpty(dto.getShareUrl())) {
			ShareInfo info = new ShareInfo();
			info.id = String.valueOf(dto.getId());
			info.moduleType = 10;
			info.shareImgUrl = dto.getImgUrl();
			info.shareTitle = dto.getName();
			info.shareUrl = dto.getShareUrl();
			return info;
		}
		return null;
	}

	/**
	 * Gated on icon_img; id is left null and the URL is built from the fixed id "1" with
	 * moduleType 40.
	 */
	public static ShareInfo create(ZcyActivityIntro zcyActivityIntro) {
		if (zcyActivityIntro!=null && !TextUtils.isEmpty(zcyActivityIntro.icon_img)) {
			ShareInfo info = new ShareInfo();
			info.moduleType = 40;
			info.shareImgUrl = zcyActivityIntro.icon_img;
			info.shareTitle ="“首届雅克·藏羌彝音乐盛典”，这里，是歌者的荣誉殿堂；这里，是民族音乐的盛典启航....";
			info.shareUrl = HttpUnit.createZcyRankShareUrl("1", 40);
			return info;
		}
		return null;
	}
}
