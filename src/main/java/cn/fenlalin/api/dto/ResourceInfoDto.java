package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 任务页头部的资源信息；TaskListActivity keeps the last one of the task list and hands it to
 * TaskHeaderView.
 */
public class ResourceInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the server omits it.
	 */
	private String image;	//图片地址

	public String getImage() {
		return image;
	}

}
