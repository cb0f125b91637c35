package cn.fenlalin.api.dto;

import java.io.Serializable;

/**
 * 一条共享设置；common_url 组里 extra 是资源种类（image、video、music、lrc），value 是地址。
 */
public class SharedSettingDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by exact field name, so the JSON key must be "extra".
	 */
	private String extra;	//附加键
	private String value;	//值

	public String getExtra() {
		return extra;
	}

	public String getValue() {
		return value;
	}
}
