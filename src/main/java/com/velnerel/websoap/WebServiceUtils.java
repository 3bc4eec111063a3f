/*
 * Calls a single SOAP 1.1 operation through ksoap2, passing a JSON string and returning the reply
 * as text. init must set the endpoint before any call. The URL is static, so the last init applies
 * to every caller.
 */
package com.velnerel.websoap;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Client of the mobile gateway: one SOAP method taking a JSON request as "in0" and answering a
 * JSON text.
 */
public class WebServiceUtils {

	private static final String NAMESPACE = "http://service.gateway.velnerel.com";
	private static final String METHOD_NAME = "invoke";

	private static String url;

	public static void init(String url) {
		WebServiceUtils.url = url;
	}

	/**
	 * Sends json to the gateway and returns its answer, or null when the reply has no response.
	 */
	public static String getReturnInfo(String json) throws IOException, XmlPullParserException {
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		rpc.addProperty("in0", json);
		HttpTransportSE ht = new HttpTransportSE(url);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// The SOAP action is the namespace and the method joined by a slash. Transport failures
		// reach the caller as IOException and unreadable replies as XmlPullParserException.
		ht.call(NAMESPACE + "/" + METHOD_NAME, envelope);
		// getResponse gives the reply body's value, and toString turns it into the returned text.
		Object result = envelope.getResponse();
		if (result == null) {
			return null;
		}
		return result.toString();
	}
}
