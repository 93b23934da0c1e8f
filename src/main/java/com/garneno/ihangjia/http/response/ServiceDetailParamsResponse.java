/*
 * Adds an array of ServiceDetailParams under params to ResponseBean. It implements Serializable
 * with serialVersionUID fixed at 1L.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.ServiceDetailParams;

import java.io.Serializable;

public class ServiceDetailParamsResponse extends ResponseBean implements
		Serializable {

	private static final long serialVersionUID = 1L;
	private ServiceDetailParams[] params;

	public ServiceDetailParams[] getParams() {
		return params;
	}

	public void setParams(ServiceDetailParams[] params) {
		this.params = params;
	}

}
