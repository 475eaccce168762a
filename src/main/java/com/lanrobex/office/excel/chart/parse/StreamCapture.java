/*
 * Copies the whole of one named entry of a ReadSource into a byte array, one byte at a time, for
 * later retrieval through getCapturedBytes.
 */
package com.lanrobex.office.excel.chart.parse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StreamCapture extends BaseSaxHandler {

	private String sourceName = null;
	private byte[] capturedBytes;

	public StreamCapture(String target) {
		super();
		if (target != null)
			sourceName = new String(target);
	}

	@Override
	public boolean parseStream(ReadSource source) {
		int c = 0;
		this.source = source;
		boolean doRead = canParse();
		try {
			if (doRead) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while (-1 != (c = source.read())) {
					bos.write(c);
				}
				capturedBytes = bos.toByteArray();
				bos.close();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns true whether or not the entry opened or the read finished; when the entry cannot
		// be opened, capturedBytes keeps its earlier value, null if nothing was captured.
		return true;
	}

	@Override
	protected boolean canParse() {
		if (source != null && sourceName != null) {
			return source.openEntry(sourceName);
		}
		return false;
	}

	public byte[] getCapturedBytes() {
		return capturedBytes;
	}
}
