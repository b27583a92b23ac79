/*
 * Holds the server base address and the endpoint URLs built from it. IP comes from the server.url
 * system property and falls back to the built-in default. Every other constant concatenates IP
 * once, when the class is initialised, so reassigning IP later leaves them unchanged. Constants
 * ending in "=" or "?" expect the caller to append a value or query, as getMingxi does with
 * REDDETAILS.
 */
package com.valmelia.valmelia_gaode_demo.utils;

public class UrlTools {

	public static String IP = System.getProperty("server.url", "http://server.example:8011");

	public static String SHOPINFOS = IP + "/sypro/CampaignController/GetCamp.do?yys=";//商家信息
	
	public static String REDNUM = IP + "/sypro/CampaignController/GetRed.do?BUSINESSNO=";// 拆红包
	
	public static String GETREDED = IP + "/sypro/CampaignController/GetbusApp.do?VnDtype=1";// 减商家领取红包的个数
	
	public static String MONEYNUMS = IP + "/sypro/CampaignController/GetRedbalance.do?customerid=";// 查询我的余额
	
	public static String REDDETAILS = IP + "/sypro/CampaignController/GetRedDetailed.do?customerid=";// 红包明细
	
	public static String TIXIANDETAIL = IP
			+ "/sypro/CampaignController/GetWithdrawals.do?customerid=";// 提现记录
	
	public static String TIXIAN = IP + "/sypro/CampaignController/Getpropose.do";//提交提现申请
	
	public static String MENGBAOANIM = IP + "/mengbao.html#/alertlovely?uuid=";//摇一摇动画
	
	public static String MENGBAODETAIL = IP + "/mengbao.html#/lovely?";//摇一摇界面
	
	public static String ISMAXBAGS = IP + "/sypro/CampaignController/cheakmengbao.do?";//领取个数上限
	
	public static String SHOPMESSAGE = IP + "/sypro/CampaignController/findBuss.do?";//查询商家信息
}
