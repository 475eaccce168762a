package com.lanrobex.office.error;

/**
 * Thrown when a document is encrypted and the password that has been entered is
 * wrong
 */
public class InvalidPasswordException extends RuntimeException {
}
