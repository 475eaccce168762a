// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection and reads the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		// Always writes SOAP 1.1 from bodyOut's toXml, ignoring envelope.version, whereas ksoap2
		// writes through the envelope in the namespace of its version.
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + SoapEnvelope.ENV + "\"><v:Body>"
				+ ((SoapObject) envelope.bodyOut).toXml() + "</v:Body></v:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			envelope.bodyIn = parse(in);
		} finally {
			conn.disconnect();
		}
	}

	/** The Body's first element: a Fault, or the method response whose first child's text is the result. */
	private static Object parse(InputStream in) throws XmlPullParserException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(in).getDocumentElement();
			Element response = firstElement(firstElement(env));
			if (response == null) {
				throw new XmlPullParserException("empty SOAP body");
			}
			if ("Fault".equals(response.getLocalName())) {
				Node fs = response.getElementsByTagName("faultstring").item(0);
				return new SoapFault(fs == null ? "SOAP fault" : fs.getTextContent());
			}
			Element result = firstElement(response);
			// bodyIn gets the first result element's text as a String, where ksoap2 builds a
			// SoapObject.
			return result == null ? null : result.getTextContent();
		} catch (XmlPullParserException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.toString());
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
