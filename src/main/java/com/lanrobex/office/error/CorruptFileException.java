package com.lanrobex.office.error;

/**
 * Thrown when a corrupt file is read.
 * 
 */
public class CorruptFileException extends RuntimeException {
}
