/*
 * Base for anything kept on an UndoStack: it must undo, redo and release its resources in clear.
 * It is Serializable.
 */
package com.lanrobex.office.excel.undo;

import java.io.Serializable;

/**
 * 工作簿Undo操作命令
 */

public abstract class UndoEntry implements Serializable {
   private static final long serialVersionUID = 1L;

   /**
    * 重做命令
    */
   public abstract void redo();

   /**
    * 撤销命令
    */
   public abstract void undo();

   /**
    * 此命令需要释放资源
    */
   public abstract void clear();
}
