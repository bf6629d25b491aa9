/*
 * Holds one coupon use record as six plain string fields with getters and setters, serializable
 * through java.io.Serializable.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class CouponUsedDetail implements Serializable{
	/**
	 * Pinning the version to 1 lets a stream written by this class be read back without a mismatch
	 * from a computed version id.
	 */
	private static final long serialVersionUID = 1L;
	private String used_time;
	private String client_id;
	private String addTime;
	private String used;
	private String operator_mobile;
	private String wymobile;

	public String getWymobile() {
		return wymobile;
	}

	public void setWymobile(String wymobile) {
		this.wymobile = wymobile;
	}

	/**
	 * Accessor names keep each field's spelling, which mixes snake_case and camelCase, for example
	 * getClient_id but getAddTime.
	 */
	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getOperator_mobile() {
		return operator_mobile;
	}

	public void setOperator_mobile(String operator_mobile) {
		this.operator_mobile = operator_mobile;
	}

	public String getUsed_time() {
		return used_time;
	}

	
	public void setUsed_time(String used_time) {
		this.used_time = used_time;
	}
}
