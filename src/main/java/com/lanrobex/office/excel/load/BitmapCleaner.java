/*
 * Runs on its own thread to allocate a 200 by 200 ARGB_4444 bitmap, recycle it straight away and
 * request garbage collection. Both constructors store a ProgressListener and a TempFilesManager,
 * and the second also stores a RandomAccessFile and a path. run uses only the listener, and
 * setProgress forwards a percentage to it.
 */
package com.lanrobex.office.excel.load;

import android.graphics.Bitmap;

import com.lanrobex.office.excel.util.TempFilesManager;

import java.io.RandomAccessFile;

public class BitmapCleaner extends Thread {
   protected ProgressListener listener;
   protected RandomAccessFile file = null;
   protected TempFilesManager renderer;
   private String path;

   public BitmapCleaner(ProgressListener listener, TempFilesManager renderer) {
      this.listener = listener;
      this.renderer = renderer;
   }

   public BitmapCleaner(RandomAccessFile file, String path, ProgressListener listener, TempFilesManager renderer) {
      this.file = file;
      this.path = path;
      this.listener = listener;
      this.renderer = renderer;
   }

   @Override
   public void run() {
      // A Throwable that reaches this outer block is dropped without being passed to the listener.
      try {
         Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_4444);

         try {
            if (bitmap != null) {
               bitmap.recycle();
               bitmap = null;
            }

            System.gc();
         } catch (Throwable e) {
            while (true) {
               if (bitmap != null) {
                  bitmap.recycle();
               }

               System.gc();
               this.listener.onError(e);
            }
         }
      } catch (Throwable e) {
      }

   }

   public void setProgress(int p) {
      this.listener.setProgress(p);
   }
}
