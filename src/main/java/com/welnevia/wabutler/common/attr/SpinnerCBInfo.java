/*
 * Serializable spinner entry pairing the text that is shown with the data it stands for, plus a
 * chosen flag.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class SpinnerCBInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String showText;
	private String actualData;
	/**
	 * Entries start unchosen until setChoose(true) is called.
	 */
	private boolean choose = false;
	
	
	
	
	public String getShowText()
	{
		return showText;
	}




	public void setShowText(String showText)
	{
		this.showText = showText;
	}




	public String getActualData()
	{
		return actualData;
	}




	public void setActualData(String actualData)
	{
		this.actualData = actualData;
	}




	public boolean isChoose()
	{
		return choose;
	}




	public void setChoose(boolean choose)
	{
		this.choose = choose;
	}
	
	
	
}
