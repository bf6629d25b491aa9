/*
 * Serializable summary of four withdrawal sums and an account setting flag, all held as strings
 * with plain getters and setters.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class ShopAccountSum implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Amounts are stored as strings with no format enforced here, so callers must parse them
	 * before comparing or adding.
	 */
	private String canWithdrawSum;
	private String alreadyWithdrawSum;
	private String cannotWithdrawSum;
	private String noWithdrawSum;
	/**
	 * The flag is a free string; this class attaches no meaning to any value.
	 */
	private String accountSettingFlag;
	
	public String getCanWithdrawSum()
	{
		return canWithdrawSum;
	}
	public void setCanWithdrawSum(String canWithdrawSum)
	{
		this.canWithdrawSum = canWithdrawSum;
	}
	public String getAlreadyWithdrawSum()
	{
		return alreadyWithdrawSum;
	}
	public void setAlreadyWithdrawSum(String alreadyWithdrawSum)
	{
		this.alreadyWithdrawSum = alreadyWithdrawSum;
	}
	public String getCannotWithdrawSum()
	{
		return cannotWithdrawSum;
	}
	public void setCannotWithdrawSum(String cannotWithdrawSum)
	{
		this.cannotWithdrawSum = cannotWithdrawSum;
	}
	public String getNoWithdrawSum()
	{
		return noWithdrawSum;
	}
	public void setNoWithdrawSum(String noWithdrawSum)
	{
		this.noWithdrawSum = noWithdrawSum;
	}
	public String getAccountSettingFlag()
	{
		return accountSettingFlag;
	}
	public void setAccountSettingFlag(String accountSettingFlag)
	{
		this.accountSettingFlag = accountSettingFlag;
	}
	
	
}
