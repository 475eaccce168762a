/*
 * Save-lifecycle callbacks on top of ProgressTracker: start, end and error notifications from a
 * saver.
 */
package com.lanrobex.office.excel.save;

import com.lanrobex.office.excel.util.ProgressTracker;

public abstract class SaveCallback extends ProgressTracker {
    public abstract void onSaveStart();

    public abstract void onSaveEnd();

    public abstract void onSaveError(Throwable t);
}
