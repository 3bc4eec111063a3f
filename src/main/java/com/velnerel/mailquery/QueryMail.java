/*
 * Queries mail tracking records from several remote services and reshapes each reply into plain
 * strings or lists of string maps. Three methods send ksoap2 SOAP 1.1 calls built the same way,
 * with addresses and result field names taken from ConfigString, then walk the returned SoapObject
 * tree. A separate JSON path has requestEMSJson build a request body, while parseEMS turns reply
 * text into date, time, status and branch maps through getMap and ja2list. All methods are static
 * and share no state. Failures are printed and turned into an empty, partial or null result
 * instead of being thrown.
 */
package com.velnerel.mailquery;

import android.annotation.SuppressLint;
import android.util.Log;

import com.velnerel.config.ConfigString;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every SimpleDateFormat in the class is created without a Locale, which is what this lint
 * suppression covers.
 */
@SuppressLint("SimpleDateFormat")
public class QueryMail {
	/**
	 * Returns one map per child of the SOAP response, keyed by ConfigString.DealTime, DealBrch and
	 * DealResult. An exception is printed, not thrown, and the list keeps whatever records were
	 * added before it, so a failure yields an empty or partial list but never null.
	 */
	public static List<Map<String, String>> getMailTt(String mailCode) {
		final String NAMESPACE = ConfigString.MAILTT_NAMESPACE;
		final String METHOD_NAME = ConfigString.MAILTT_METHOD_NAME;
		final String URL = ConfigString.MAILTT_URL;
		final String SOAP_ACTION = ConfigString.MAILTT_SOAP_ACTION;
		List<Map<String, String>> mailDetailList = new ArrayList<Map<String, String>>();

		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("in0", "6");
			rpc.addProperty("in1", "192.168.99.59");
			rpc.addProperty("in2", mailCode);
			HttpTransportSE ht = new HttpTransportSE(URL);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// dotNet mode changes how ksoap2 serializes the request parameters; it is set the same
			// way in all three SOAP calls.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);
			// A response that is not a SoapObject fails this cast and lands in the generic catch,
			// leaving the list empty.
			SoapObject result = (SoapObject) envelope.getResponse();
			SoapObject valObj = null;
			String returnValue = "";

			if (result != null) {
				int count = result.getPropertyCount();
				String ret1 = "";
				String ret2 = "";
				for (int index = 0; index < count; index++) {
					Map<String, String> map = new HashMap<String, String>();
					valObj = (SoapObject) result.getProperty(index);
					// "yyyy-MM-ddTHH:mm:ss..." becomes "yyyy-MM-dd HH:mm"
					returnValue = valObj.getProperty(ConfigString.actionDateTime)
							.toString();
					// If "T" sits at index 10, ret1 is characters 0–9 and ret2 is characters
					// 11–18, the eight-character time. A value without "T" gives -1 here, so the
					// substring call throws and ends the loop.
					int ipost = returnValue.indexOf("T");
					ret1 = returnValue.substring(0, ipost);
					ret2 = returnValue.substring(ipost + 1, ipost + 9);
					returnValue = ret1 + " " + ret2;
					// Dropping the last three characters turns a "HH:mm:ss" time into "HH:mm", so
					// the stored value ends at the minute.
					map.put(ConfigString.DealTime,returnValue.substring(0, returnValue.length() - 3));
					map.put(ConfigString.DealBrch, valObj.getProperty(ConfigString.officeName).toString());
					// Only action code "I" takes its result text from relationOfficeDesc; any
					// other code, including an empty one, uses actionInfoOut.
					if (valObj.getProperty(ConfigString.actionCode).toString().equals("I"))
						map.put(ConfigString.DealResult,valObj.getProperty(ConfigString.relationOfficeDesc).toString());
					else
						map.put(ConfigString.DealResult,valObj.getProperty(ConfigString.actionInfoOut).toString());
					mailDetailList.add(map);
				}
			}

		} catch (SocketTimeoutException e) {// timeout
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mailDetailList;
	}

	/**
	 * Returns a single string for the response's top-level record: the date and "HH:mm:ss" time
	 * joined by a space, followed by the current action and office fields, each after "|" and a
	 * label. A null response gives "".
	 */
	public static String getMailCs(String mailCode) {
		String returnValue = "";

		final String NAMESPACE = "http://service.mailquery.example";
		final String openURL = ConfigString.MAILCS_URL;
		final String serviceMethod = "getMails";
		String SOAP_ACTION = NAMESPACE + "/" + serviceMethod;

		try {
			SoapObject rpc = new SoapObject(NAMESPACE, serviceMethod);
			rpc.addProperty("in0", "6");
			rpc.addProperty("in1", "192.168.99.59");
			rpc.addProperty("in2", mailCode);
			HttpTransportSE ht = new HttpTransportSE(openURL);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();

			if (result == null)
				returnValue = "";
			else {
				// Logs the whole raw response body under the "mail" tag before any field is read.
				Log.d("mail", envelope.bodyIn.toString());
				returnValue = result.getProperty("actionDateTime").toString();
				int ipost = returnValue.indexOf("T");
				String ret1 = returnValue.substring(0, ipost);
				String ret2 = returnValue.substring(ipost + 1, ipost + 9);
				returnValue = ret1 + " " + ret2;
				returnValue += "|当前处理:"
						+ result.getProperty("actionInfoOut").toString();
				returnValue += "|处理机构:"
						+ result.getProperty("officeName").toString();

			}

		} catch (Exception ex) {
			// A failure in the date split after the actionDateTime assignment leaves that unsplit
			// value in returnValue, and it is what gets returned.
			ex.printStackTrace();
		} catch (Throwable e) {
			// errors are swallowed as well; whatever was built so far is returned
		}
		return returnValue;
	}

	/**
	 * Walks a three-level response: each top-level child is one record, its children are groups,
	 * and each group holds key/value objects. One map is added per record even when no key
	 * matches, and a later match of the same key overwrites an earlier one. Unlike getMailTt, any
	 * exception makes the method return null instead of a list.
	 */
	public static List<Map<String, String>> getEmsMail(String mailCode) {
		final String NAMESPACE = ConfigString.EMSMAIL_NAMESPACE;
		final String METHOD_NAME = ConfigString.EMSMAIL_METHOD_NAME;
		final String URL = ConfigString.EMSMAIL_URL;
		final String SOAP_ACTION = ConfigString.EMSMAIL_SOAP_ACTION;

		List<Map<String, String>> mailDetailList = new ArrayList<Map<String, String>>();

		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("in0", mailCode);

			HttpTransportSE ht = new HttpTransportSE(URL);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ht.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			SoapObject valObj = null;
			String returnValue = "";

			if (result != null) {
				int count = result.getPropertyCount();
				for (int index = 0; index < count; index++) {
					Map<String, String> map = new HashMap<String, String>();
					valObj = (SoapObject) result.getProperty(index);
					int count1 = valObj.getPropertyCount();
					for (int index1 = 0; index1 < count1; index1++) {
						SoapObject valObj1 = (SoapObject) valObj
								.getProperty(index1);
						int count2 = valObj1.getPropertyCount();
						// each entry is a key/value pair describing one field of the record
						for (int index2 = 0; index2 < count2; index2++) {
							SoapObject valObj2 = (SoapObject) valObj1
									.getProperty(index2);
							returnValue = valObj2.getProperty("key").toString();
							String returnValue1 = valObj2.getProperty("value")
									.toString();

							// Keys are compared ignoring case and any key outside these three is
							// skipped; the time value loses its last three characters, as in
							// getMailTt.
							if (returnValue.equalsIgnoreCase("时间")) {
								map.put(ConfigString.DealTime, returnValue1.substring(0,
										returnValue1.length() - 3));
							} else if (returnValue.equalsIgnoreCase("处理站点")) {
								map.put(ConfigString.DealBrch, returnValue1);
							} else if (returnValue.equalsIgnoreCase("处理动作")) {
								map.put(ConfigString.DealResult, returnValue1);
							}
						}
					}
					mailDetailList.add(map);
				}
			}

		} catch (SocketTimeoutException e) {// timeout
			e.printStackTrace();
			mailDetailList = null;
		} catch (IOException e) {
			e.printStackTrace();
			mailDetailList = null;
		} catch (Exception e) {
			e.printStackTrace();
			mailDetailList = null;
		}
		return mailDetailList;
	}

	/**
	 * Copies the JSONArray stored under key into a list of strings. A missing key gives null here,
	 * so ja.length() throws a NullPointerException that reaches the caller's catch. An element
	 * that getString rejects is printed and skipped, so the list can be shorter than the array.
	 */
	static ArrayList<String> ja2list(String key, LinkedHashMap m) {
		ArrayList<String> al = new ArrayList<String>();
		JSONArray ja = (JSONArray) m.get(key);
		for (int i = 0; i < ja.length(); i++) {
			try {
				al.add(ja.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return al;
	}


	/**
	 * Parses jsonString into a LinkedHashMap filled in the order the JSONObject's key iterator
	 * returns. Values stay as org.json objects, so arrays remain JSONArray for ja2list. Invalid
	 * JSON is logged and yields null.
	 */
	public static LinkedHashMap<String, Object> getMap(String jsonString) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			LinkedHashMap<String, Object> valueMap = new LinkedHashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (JSONException e) {
			Log.e("error", e.getMessage());
		}
			
		return null;
	}

	/**
	 * Builds one map per entry of D44_70_TRAN_DATE, reading the status, branch and time lists at
	 * the same index, so those lists must be at least as long. Any exception stops the loop and
	 * returns the entries built so far; this includes a null map from getMap or a short list.
	 */
	public static List<Map<String, String>> parseEMS(String resultData) {
		List<Map<String, String>> listPost = new ArrayList<Map<String, String>>();
		LinkedHashMap<String, Object> map = getMap(resultData);
		try {
			List<String> listMAIL_STATUS = ja2list("D4496_MAIL_STATUS", map);
			List<String> listMAIL_LAST_BRCH = ja2list("D4496_MAIL_LAST_BRCH",
					map);
			List<String> listD44_70_TRAN_DATE = ja2list("D44_70_TRAN_DATE",
					map);
			List<String> listD44_70_TRAN_TIME = ja2list("D44_70_TRAN_TIME",
					map);
			// not used, but the parse fails when these fields are missing
			ja2list("D4496_MAIL_DEAL_DESC", map);
			ja2list("D4496_MAIL_REMARK", map);

			SimpleDateFormat curdate = new SimpleDateFormat("yyyy.MM.dd");
			SimpleDateFormat curtime = new SimpleDateFormat("HH:mm");
			SimpleDateFormat converdate = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat convertime = new SimpleDateFormat("HHmmss");

			for (int i = 0; i < listD44_70_TRAN_DATE.size(); i++) {
				String strStatus=listMAIL_STATUS.get(i);
				// a delivered status drops all earlier entries
				if(strStatus != null && strStatus.contains("妥投")){
					listPost.clear();
				}
				Map<String, String> itemMap = new HashMap<String, String>();
				
				String strDate = listD44_70_TRAN_DATE.get(i);
				if (strDate != null && !strDate.equals("")) {
					// A "yyyyMMdd" date is reformatted through converdate and curdate to
					// "yyyy.MM.dd". A ParseException leaves the loop, keeping earlier entries.
					Date date = converdate.parse(strDate);
					itemMap.put("date", curdate.format(date));
				}
				String strTime = listD44_70_TRAN_TIME.get(i);
				if (strTime != null && !strTime.equals("")) {
					// A time of "093015" parses with HHmmss and is printed as "09:30", dropping
					// the seconds.
					Date time = convertime.parse(strTime);
					itemMap.put("time", curtime.format(time));
				}
				
				if(strStatus != null){
					// An empty status is stored as a single space, while a null one leaves the key
					// out of the map; the branch below follows the same rule.
					itemMap.put("status", strStatus.equals("")?" ":strStatus);
				}
				String strBrch = listMAIL_LAST_BRCH.get(i);
				if(strBrch != null){
					itemMap.put("brch", strBrch.equals("")?" ":strBrch);
				}
				listPost.add(itemMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listPost;
	}

	/**
	 * Builds the query request as nested JSON: top-level action and actionId, then a businessParam
	 * object with form and login fields. Inside that sits a param object holding the SNDMSG_HEAD
	 * header block, the mail number and two search-mode flags. Returns the serialized string, or
	 * null if a put throws JSONException.
	 */
	public static String requestEMSJson(String mailNum) {
		String emsRequest = null;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("action", "business");
			jsonParam.put("actionId", "router_gdpostquery");

			JSONObject businessParam = new JSONObject();
			businessParam.put("formName", "4496030");
			businessParam.put("username", "query_user");
			businessParam.put("password", "PASSWORD_PLACEHOLDER");

			JSONObject param = new JSONObject();

			JSONObject SNDMSG_HEAD = new JSONObject(); 
			SNDMSG_HEAD.put("H_BRCH_NO", "");
			SNDMSG_HEAD.put("H_OPER_NO", "");
			SNDMSG_HEAD.put("H_SEQ_NO", "10000176");
			SNDMSG_HEAD.put("H_IP_ADDR", "127.0.0.1");
			SNDMSG_HEAD.put("H_TTY", "pts_38");
			SNDMSG_HEAD.put("H_AUTH_OPER_NO", "");
			SNDMSG_HEAD.put("H_CHANNEL_TRACE", "");
			SNDMSG_HEAD.put("H_CHANNEL_NO", "06");
			SNDMSG_HEAD.put("H_BRCH_NO_NEW", "51080100");
			SNDMSG_HEAD.put("H_OPER_NO_NEW", "XU00");
			SNDMSG_HEAD.put("H_SFILE_NUM", "0000");

			param.put("SNDMSG_HEAD", SNDMSG_HEAD);
			param.put("D4496_MAIL_NO", mailNum);
			param.put("D44_70_MODE_SEARCH", "1");
			param.put("D4496_MAIL_SEARCH_CHANNEL", "1");
			
			businessParam.put("param", param);
			jsonParam.put("businessParam", businessParam);

			emsRequest = jsonParam.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return emsRequest;
	}
	
	/**
	 * Converts a "yyyyMMdd" string to "yyyy-MM-dd"; a string that fails to parse is printed and
	 * gives "".
	 */
	public static String formatDate(String str) {
		DateFormat sf1 = new SimpleDateFormat("yyyyMMdd");
		DateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
		String sfstr = "";
		try {
			Date date = sf1.parse(str);
			sfstr = sf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sfstr;
	}
}
