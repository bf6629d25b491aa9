/*
 * Mutable dial settings that the modem connect action copies field by field into a Bundle. Unset
 * numbers stay null, and needOutLine defaults to false.
 */
package com.dorsaza.upos.sdk.modem;

/**
 * 拨号参数：电话号码，以及是否需要外线和外线号码
 */
public class DialParamEntity {
	private String phoneNumber1;
	private boolean needOutLine;
	private String outLineNumber;

	public String getPhoneNumber1() {
		return phoneNumber1;
	}

	public void setPhoneNumber1(String phoneNumber1) {
		this.phoneNumber1 = phoneNumber1;
	}

	public boolean isNeedOutLine() {
		return needOutLine;
	}

	public void setNeedOutLine(boolean needOutLine) {
		this.needOutLine = needOutLine;
	}

	public String getOutLineNumber() {
		return outLineNumber;
	}

	public void setOutLineNumber(String outLineNumber) {
		this.outLineNumber = outLineNumber;
	}
}
