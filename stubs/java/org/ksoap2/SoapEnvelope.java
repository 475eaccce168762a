// Stand-in for ksoap2's SoapEnvelope (not served by Maven Central): the SOAP 1.1 envelope's outgoing and incoming bodies.
package org.ksoap2;

public class SoapEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		// Stores only the version; ksoap2 also sets the env, enc, xsi and xsd namespaces from it.
		this.version = version;
	}
}
