// A small working stand-in for the ksoap2 SOAP client's envelope, which cannot be had here.
// Only SOAP 1.1 is written, so the version is not kept.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** What the transport parsed from the reply's Body (a SoapObject). */
	public Object bodyIn;
	/** What the transport writes into the request's Body (a SoapObject). */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
