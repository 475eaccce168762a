/*
 * Abstract base joining UndoEntry with Command that leaves write, apply and getType to subclasses.
 * It declares Externalizable, but readExternal and writeExternal both throw
 * UnsupportedOperationException, so object-stream serialization of any Edit fails. write and
 * apply, over a RandomAccessFile, are the ways an Edit moves to and from a file.
 */
package com.lanrobex.office.excel.undo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.RandomAccessFile;

import org.apache.poi.hssf.usermodel.J;

public abstract class Edit extends UndoEntry implements Command, Externalizable {
   private static final long serialVersionUID = 1L;

   @Override
   public abstract void write(RandomAccessFile out) throws IOException;

   @Override
   public abstract void apply(J workbook, RandomAccessFile in) throws IOException;

   @Override
   public abstract int getType();

   @Override
   public void readExternal(ObjectInput input) {
      throw new UnsupportedOperationException("不支持Externalizable接口");
   }

   @Override
   public void writeExternal(ObjectOutput output) {
      throw new UnsupportedOperationException("不支持Externalizable接口");
   }
}
