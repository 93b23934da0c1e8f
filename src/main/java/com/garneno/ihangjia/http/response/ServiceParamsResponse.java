/*
 * Adds an array of ServiceDetailParamKeyValue, held in a field named category, to ResponseBean,
 * with a plain getter and setter.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.ServiceDetailParamKeyValue;

public class ServiceParamsResponse extends ResponseBean {

	private ServiceDetailParamKeyValue[] category;

	public ServiceDetailParamKeyValue[] getCategory() {
		return category;
	}

	public void setCategory(ServiceDetailParamKeyValue[] category) {
		this.category = category;
	}

}
