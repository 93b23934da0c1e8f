/*
 * Adds an array of ServiceCategoryGroup under category to ResponseBean. It also implements
 * Serializable, so it can be written to an object stream.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.ServiceCategoryGroup;

import java.io.Serializable;

public class ServiceCategoryResponse extends ResponseBean implements
		Serializable {

	private static final long serialVersionUID = 6097678849448898130L;
	private ServiceCategoryGroup[] category;

	public ServiceCategoryGroup[] getCategory() {
		return category;
	}

	public void setCategory(ServiceCategoryGroup[] category) {
		this.category = category;
	}
}
