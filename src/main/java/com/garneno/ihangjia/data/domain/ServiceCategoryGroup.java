/*
 * Pairs a first-level category name with its array of second-level children. The array is returned
 * directly, without copying.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 一级服务类别及其二级类别
 */
public class ServiceCategoryGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String item_id;
	private String item_name;
	private ServiceCategoryChild[] next_item;

	public String getItem_name() {
		return item_name;
	}
	public ServiceCategoryChild[] getNext_item() {
		return next_item;
	}
}
