package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 客户端通知（横幅、任务页通知）。inAppType is a number as text that picks the
 * in-app target; inAppData carries that target's data (for a living room a LivingFlowResponse).
 */
public class ClientNotificationDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String image;	//图片地址
	private String inAppType;	//应用内跳转类型
	private Object inAppData;	//跳转数据
	private String webUrl;	//网页地址
	private String title;	//标题

	public String getImage() {
		return image;
	}

	public String getInAppType() {
		return inAppType;
	}

	public Object getInAppData() {
		return inAppData;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getTitle() {
		return title;
	}
}
