package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 发布的积分任务。taskType is a number as text (30 web page, 41 lottery, 42 sign-in);
 * actionEnabled is null when the task shows no state.
 */
public class PublishTaskDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, so compare it with "30", "41" or "42", not with ints.
	 */
	private String taskType;	//任务类型
	private String title;	//标题
	private String subTitle;	//副标题
	private String description;	//任务说明
	private String image;	//图片地址
	private String url;	//网页任务地址
	private String actionTitle;	//按钮文字
	/**
	 * Boxed, so an absent or JSON-null value stays null instead of reading as false.
	 */
	private Boolean actionEnabled;	//按钮是否可用

	public String getTaskType() {
		return taskType;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getActionTitle() {
		return actionTitle;
	}

	public Boolean getActionEnabled() {
		return actionEnabled;
	}
}
