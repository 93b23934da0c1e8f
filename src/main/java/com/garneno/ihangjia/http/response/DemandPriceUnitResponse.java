/*
 * Adds an array of TimeUnitBean, stored under price_units, to ResponseBean, with a plain getter
 * and setter.
 */
package com.garneno.ihangjia.http.response;

import com.garneno.ihangjia.data.domain.TimeUnitBean;

public class DemandPriceUnitResponse extends ResponseBean {

	private TimeUnitBean[] price_units;

	public TimeUnitBean[] getPrice_units() {
		return price_units;
	}

	public void setPrice_units(TimeUnitBean[] price_units) {
		this.price_units = price_units;
	}

}
