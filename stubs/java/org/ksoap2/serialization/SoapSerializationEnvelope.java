// Stand-in for ksoap2's SoapSerializationEnvelope: getResponse() gives the text of the method response's first element.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// Gives bodyIn whole; ksoap2 gives its sole property, a Vector of several, or null.
		return bodyIn;
	}
}
