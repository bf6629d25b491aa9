/*
 * Wraps a single string, encryptObj, in a Serializable holder with one getter and one setter.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class Encrypt implements Serializable{
	private static final long serialVersionUID = 1L;
	private String encryptObj;

	public String getEncryptObj() {
		return encryptObj;
	}

	public void setEncryptObj(String encryptObj) {
		this.encryptObj = encryptObj;
	}
	
	
}
