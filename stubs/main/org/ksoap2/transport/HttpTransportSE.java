// A small working stand-in for the ksoap2 HTTP transport, which cannot be had here. It POSTs a
// SOAP 1.1 envelope built from envelope.bodyOut and parses the reply's Body into SoapObjects.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = writeEnvelope(envelope).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		conn.setFixedLengthStreamingMode(request.length);
		byte[] reply;
		try {
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			reply = readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
		envelope.bodyIn = parseBody(reply);
	}

	private static String writeEnvelope(SoapEnvelope envelope) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_ENV).append("\">");
		sb.append("<soapenv:Body>");
		if (envelope.bodyOut instanceof SoapObject) {
			SoapObject body = (SoapObject) envelope.bodyOut;
			String ns = body.getNamespace();
			sb.append("<n0:").append(body.getName());
			sb.append(" xmlns:n0=\"").append(escape(ns == null ? "" : ns)).append("\">");
			writeProperties(sb, body);
			sb.append("</n0:").append(body.getName()).append('>');
		}
		sb.append("</soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	private static void writeProperties(StringBuilder sb, SoapObject so) {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String name = so.getPropertyName(i);
			Object value = so.getProperty(i);
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(sb, (SoapObject) value);
			} else if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				bout.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return bout.toByteArray();
	}

	/** The first element inside the reply's Body, always as a SoapObject. */
	private static SoapObject parseBody(byte[] reply) throws XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// throws on fatal errors without printing them
			builder.setErrorHandler(new DefaultHandler());
			doc = builder.parse(new ByteArrayInputStream(reply));
		} catch (ParserConfigurationException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		} catch (SAXException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		} catch (IOException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) {
			throw new XmlPullParserException("no SOAP Body in the reply");
		}
		Element first = firstChild(body, null);
		if (first == null) {
			throw new XmlPullParserException("empty SOAP Body in the reply");
		}
		return toSoapObject(first);
	}

	/** The first child element, or the first one with that local name when name is not null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static SoapObject toSoapObject(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), localName(e));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) n;
			if (firstChild(child, null) != null) {
				so.addProperty(localName(child), toSoapObject(child));
			} else {
				so.addProperty(localName(child), child.getTextContent());
			}
		}
		return so;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
