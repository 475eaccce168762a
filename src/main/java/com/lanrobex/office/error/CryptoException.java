package com.lanrobex.office.error;

/**
 * Thrown whenever the cryptographic algorithm in a document or or other
 * encrypted files is not supported.
 * 
 */
public class CryptoException extends RuntimeException {
}
