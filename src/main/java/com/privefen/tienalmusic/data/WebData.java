/*
 * Converts a NewsInfo into the page URL, share URL, share image and title that a web view needs.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

public class WebData implements Serializable {
	public String webUrl;
	public String webShareUrl;
	public String webShareImage;
	public String webTitle;

	public static WebData convertToWebData(NewsInfo newsInfo) {
		if (newsInfo == null) {
			return null;
		}
		WebData webData = new WebData();
		webData.webUrl = newsInfo.newsUrl;
		webData.webShareImage = newsInfo.listImgUrl;
		// The share URL falls back to the page URL, so when shareUrl is empty, a news item at
		// newsUrl shares that same link.
		if (!Common.isEmpty(newsInfo.shareUrl)) {
			webData.webShareUrl = newsInfo.shareUrl;
		} else {
			webData.webShareUrl = newsInfo.newsUrl;
		}
		webData.webTitle = newsInfo.title;
		return webData;
	}
}
