/*
 * Keeps entries in order, with index counting how many are applied: entries below index can be
 * undone, and those from index on can be redone.
 */
package com.lanrobex.office.excel.undo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class UndoStack implements Serializable {
   private static final long serialVersionUID = 1L;
   private int index = 0;
   private ArrayList entries = new ArrayList();

   public boolean canRedo() {
      return this.entries.size() > this.index;
   }

   public boolean canUndo() {
      return this.index > 0;
   }

   public void truncate() {
      int i = this.entries.size();

      // Removes redoable entries from the end and clears each one: with 5 entries and index 3, the
      // entries at positions 4 and 3 go.
      while(i > this.index) {
         UndoEntry e = (UndoEntry)this.entries.get(--i);
         this.entries.remove(i);
         e.clear();
      }

   }

   public UndoEntry current() {
      return this.index > 0 ? (UndoEntry)this.entries.get(this.index - 1) : null;
   }

   public void push(UndoEntry e) {
      // An entry is added only when nothing is redoable; otherwise it is dropped, so truncate must
      // run before push after an undo.
      if (this.entries.size() == this.index) {
         this.entries.add(e);
         ++this.index;
      }

   }

   public void clear() {
      Iterator it = this.entries.iterator();

      while(it.hasNext()) {
         UndoEntry e = (UndoEntry)it.next();
         e.clear();
      }

      this.entries.clear();
      this.index = 0;
   }

   public void redo() {
      if (this.canRedo()) {
         UndoEntry e = (UndoEntry)this.entries.get(this.index);
         // index moves before the entry runs, so an exception from the entry leaves the stack
         // counting it as redone; undo likewise counts an entry as undone before undo runs.
         ++this.index;
         e.redo();
      }

   }

   public void undo() {
      if (this.canUndo()) {
         --this.index;
         UndoEntry e = (UndoEntry)this.entries.get(this.index);
         e.undo();
      }

   }
}
