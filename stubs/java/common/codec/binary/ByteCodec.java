// Stand-in for the relocated Base64 codec the licence check calls; hands on to java.util.Base64.
package common.codec.binary;

import java.util.Base64;

public class ByteCodec {
	public static byte[] decode(byte[] data) {
		return Base64.getMimeDecoder().decode(data);
	}

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
