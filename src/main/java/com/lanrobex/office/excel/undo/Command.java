/*
 * Contract for an edit that can be written to a RandomAccessFile, applied to a J workbook from
 * one, and identified by an int from getType.
 */
package com.lanrobex.office.excel.undo;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public interface Command {
    void write(RandomAccessFile out) throws IOException;
    
    void apply(J workbook, RandomAccessFile in) throws IOException;
    
    int getType();
 }
