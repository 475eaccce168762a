/*
 * Checks an MD5withRSA signature against a message. The X.509-encoded public key and the signature
 * are both decoded with ByteCodec first. The result is true only when verification succeeds; any
 * Throwable, such as a malformed key or signature, is printed and yields false.
 */
package com.lanrobex.office.excel.security;

import common.codec.binary.ByteCodec;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaVerifier {
	/**
	 * A private constructor, so the class is used only through its static method.
	 */
	private RsaVerifier() {
	}

	public static boolean verify(byte[] encodePublicKey, String message,
			byte[] sign) {
		boolean result = false;
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(ByteCodec.decode(encodePublicKey));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			byte[] signBytes = ByteCodec.decode(sign);
				
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initVerify(publicKey);
			signature.update(message.getBytes());
			if (signature.verify(signBytes)) {
				result = true;
			}
		} catch (Throwable e) {
			System.out.println("verify failed");
			e.printStackTrace();
		}
		return result;
	}
}
