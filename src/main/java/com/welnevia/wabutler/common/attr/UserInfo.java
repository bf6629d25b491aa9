/*
 * Serializable account record for a logged-in user: identity, role, privilege, owner and shop
 * fields, mobile, account and password strings, a second account pair, and annual cost details.
 * Every field but annualCostPrice is a String with a plain getter and setter; nothing is
 * validated, parsed or derived.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	/**
	 * Left at 1L; because the class is serialized, renaming or retyping a field can break reading
	 * objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The getters and setters keep the underscore field names, for example getUser_name and
	 * setUser_name.
	 */
	private String user_name;
	private String user_id;
	private String user_role;
	private String user_privilege;
	private String user_owner_id;
	private String user_shop_id;
	private String user_shop_name;
	private String user_paid;
	private String user_mobile;
	private String user_account;
	private String user_pw;//密码
	private String waye_account;//网爷账号
	private String waye_pw;//网爷密码
	private String annualCostDesc;//扣费提示
	/**
	 * Held as a raw string; no date parsing is done here.
	 */
	private String annual_start_time;//注册时间
	private String login_id;//登录时使用的id，是指用手机号或者卡号
	
	
	
	
	public String getUser_name()
	{
		return user_name;
	}
	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}
	public String getUser_id()
	{
		return user_id;
	}
	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}
	public String getUser_role()
	{
		return user_role;
	}
	public void setUser_role(String user_role)
	{
		this.user_role = user_role;
	}
	public String getUser_privilege()
	{
		return user_privilege;
	}
	public void setUser_privilege(String user_privilege)
	{
		this.user_privilege = user_privilege;
	}
	public String getUser_owner_id()
	{
		return user_owner_id;
	}
	public void setUser_owner_id(String user_owner_id)
	{
		this.user_owner_id = user_owner_id;
	}
	public String getUser_shop_id()
	{
		return user_shop_id;
	}
	public void setUser_shop_id(String user_shop_id)
	{
		this.user_shop_id = user_shop_id;
	}
	public String getUser_shop_name()
	{
		return user_shop_name;
	}
	public void setUser_shop_name(String user_shop_name)
	{
		this.user_shop_name = user_shop_name;
	}
	public String getUser_paid()
	{
		return user_paid;
	}
	public void setUser_paid(String user_paid)
	{
		this.user_paid = user_paid;
	}
	public String getUser_mobile()
	{
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile)
	{
		this.user_mobile = user_mobile;
	}
	public String getUser_account()
	{
		return user_account;
	}
	public void setUser_account(String user_account)
	{
		this.user_account = user_account;
	}
	public String getUser_pw()
	{
		return user_pw;
	}
	public void setUser_pw(String user_pw)
	{
		this.user_pw = user_pw;
	}
	public String getWaye_account()
	{
		return waye_account;
	}
	public void setWaye_account(String waye_account)
	{
		this.waye_account = waye_account;
	}
	public String getWaye_pw()
	{
		return waye_pw;
	}
	public void setWaye_pw(String waye_pw)
	{
		this.waye_pw = waye_pw;
	}
	
	public String getAnnualCostDesc()
	{
		return annualCostDesc;
	}
	public void setAnnualCostDesc(String annualCostDesc)
	{
		this.annualCostDesc = annualCostDesc;
	}
	/**
	 * The only numeric field, declared among the methods rather than with the others; it stays 0
	 * until set.
	 */
	private double annualCostPrice = 0;
	public double getAnnualCostPrice()
	{
		return annualCostPrice;
	}
	public void setAnnualCostPrice(double annualCostPrice)
	{
		this.annualCostPrice = annualCostPrice;
	}
	public String getAnnual_start_time() {
		return annual_start_time;
	}
	public void setAnnual_start_time(String annual_start_time) {
		this.annual_start_time = annual_start_time;
	}
	public String getLogin_id() {
		return login_id;
	}
	/**
	 * The parameter is named loginId while the field it sets is login_id.
	 */
	public void setLogin_id(String loginId) {
		this.login_id = loginId;
	}
	

	
	
}
