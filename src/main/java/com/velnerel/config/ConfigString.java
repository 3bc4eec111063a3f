/*
 * Holds string constants: keys of response fields, Chinese display labels for three of them, and
 * endpoints for two SOAP mail-query services. Each SOAP action is built by joining a namespace, a
 * slash and a method name. All fields are public, static and not final, so any code may reassign
 * them, but the action strings are computed once at class load and do not follow later changes to
 * their parts.
 */
package com.velnerel.config;

public class ConfigString {

	// 处理时间
	public static String DealTime = "DealTime";
	// 理机构
	public static String DealBrch = "DealBrch";
	// 处理结果
	public static String DealResult = "DealResult";
	/**
	 * Unlike its neighbours, this key has no label comment.
	 */
	public static String officeName = "officeName";
	// 邮件状态
	public static String actionCode = "actionCode";
	// 处理时间
	public static String actionDateTime = "actionDateTime";
	// 收件机构描述
	public static String relationOfficeDesc = "relationOfficeDesc";
	// 邮件详情
	public static String actionInfoOut = "actionInfoOut";

	// ------------------------------------------------------------------------
	// 处理时间
	public static String DealTimeString = "处理时间";
	// 理机构
	public static String DealBrchString = "理机构";
	// 处理结果
	public static String DealResultString = "处理结果";
	// ------------------------------------------------------------------------
	// 快件详细
	public static String MAILTT_METHOD_NAME = "getMails";
	public static String MAILTT_NAMESPACE = "http://service.rit.cpst.cn";
	public static String MAILTT_URL = "http://203.0.113.10:7700/ECWS/xfire/services/MailTtService";
	/**
	 * Gives the service namespace followed by "/getMails", fixed at class load.
	 */
	public static String MAILTT_SOAP_ACTION = MAILTT_NAMESPACE + "/"
			+ MAILTT_METHOD_NAME;
	/**
	 * Shares host and port with MAILTT_URL, but no method name, namespace or action is defined for
	 * it here.
	 */
	public static String MAILCS_URL = "http://203.0.113.10:7700/ECWS/xfire/services/MailCsService";

	// ------------------------------------------------------------------------
	public static String EMSMAIL_METHOD_NAME = "get";
	public static String EMSMAIL_NAMESPACE = "EmsGetnew";
	public static String EMSMAIL_URL = "http://203.0.113.20:8002/services/GetEmsInfonew";
	
	/**
	 * This gives "EmsGetnew/get" and is fixed at class load.
	 */
	public static String EMSMAIL_SOAP_ACTION = EMSMAIL_NAMESPACE + "/"
			+ EMSMAIL_METHOD_NAME;

}
