/*
 * One selectable option of a service parameter. The checked state is stored as an int but exposed
 * as a boolean, and it can be changed in place.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 服务参数的一个选项，checked: 1 选中，0 未选中
 */
public class ServiceDetailParamKeyValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String item_id;
	private String item_name;
	private int checked;

	public String getItem_id() {
		return item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	/**
	 * Only exactly 1 counts as checked. Every other value, including 2 or -1, reads as unchecked.
	 */
	public boolean isChecked() {
		return checked == 1;
	}
	public void setChecked(int checked) {
		this.checked = checked;
	}
}
