/*
 * Signs a message with an RSA private key. The key bytes are decoded with ByteCodec and parsed as
 * PKCS#8, the message is signed with MD5withRSA, and the encoded signature is returned. Any
 * failure prints a stack trace and returns null.
 */
package com.lanrobex.office.excel.security;

import common.codec.binary.ByteCodec;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	public static byte[] sign(byte[] encodePrivateKey, String message) {
		byte[] result = null;
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(ByteCodec.decode(encodePrivateKey));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey= keyFactory.generatePrivate(keySpec);
	
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initSign(privateKey);
			// getBytes uses the platform default charset, and RsaVerifier encodes the message the
			// same way, so both sides must run with matching charsets.
			signature.update(message.getBytes());
			result = ByteCodec.encode(signature.sign());
		} catch (Exception e) {
			System.out.println("sign failed");
			e.printStackTrace();
		}
		return result;
	}
}
