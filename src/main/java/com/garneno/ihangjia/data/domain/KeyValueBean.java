/*
 * A single read-only key/value string pair. It is Serializable so arrays of it can be serialized
 * inside detail objects.
 */
package com.garneno.ihangjia.data.domain;

import java.io.Serializable;

/**
 * 需求详情中的一行 {key, value}
 */
public class KeyValueBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
