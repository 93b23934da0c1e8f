/*
 * A second-level service category with read-only id and name, plus service_id, which links the
 * category to one of the user's own services when one exists.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 二级服务类别。在user_service中item_id为二级类别id，service_id为用户的服务id
 */
public class ServiceCategoryChild implements Serializable {

	private static final long serialVersionUID = 1L;

	private String item_id;
	private String item_name;
	private String service_id;

	public String getItem_id() {
		return item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public String getService_id() {
		return service_id;
	}
}
