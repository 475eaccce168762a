/*
 * Callback for a load that receives errors, progress values and the finished J workbook.
 */
package com.lanrobex.office.excel.load;

import org.apache.poi.hssf.usermodel.J;

public interface ProgressListener {
   void onError(Throwable error);

   void onComplete(J workbook);

   void setProgress(int progress);
}
