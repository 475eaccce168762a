/*
 * Runs a drawing import for the file at a Uri, forwards the importer's progress to a listener and
 * reports either an error or the resulting workbook. run() opens the file's path with the renderer
 * inherited from BitmapCleaner, imports the drawings, passes outputName to the workbook's cH and
 * then hands the workbook to onComplete.
 */
package com.lanrobex.office.excel.chart.parse;

import android.net.Uri;

import com.lanrobex.office.excel.load.BitmapCleaner;
import com.lanrobex.office.excel.load.ProgressListener;
import com.lanrobex.office.excel.util.TempFilesManager;

import java.io.IOException;

public class BackgroundLoader extends BitmapCleaner {
    protected Uri uri;
    private String outputName;

    /**
     * Subclasses may supply outputName; the public constructor leaves it null.
     */
    protected BackgroundLoader(Uri uri, TempFilesManager ctx, ProgressListener listener, String name) {
        super(listener, ctx);
        this.uri = uri;
        this.outputName = name;
    }

    public BackgroundLoader(Uri uri, TempFilesManager ctx, ProgressListener listener) {
        this(uri, ctx, listener, null);
    }

    /**
     * A failed open reports a bare Throwable and returns before any import starts. An IOException
     * from cH is only printed, so onComplete still receives the workbook.
     */
    @Override
    public void run() {
        DrawingImporter importer = null;
        try {
            importer = new DrawingImporter();
            importer.setProgressListener(this);
            if (!importer.open(this.uri.getPath(), this.renderer)) {
                Throwable error = new Throwable();
                this.listener.onError(error);
                return;
            }
            if (!importer.importDrawings()) {
                RuntimeException error = new RuntimeException();
                this.listener.onError(error);
            }
        } catch (Throwable error) {
            // A Throwable here is reported through onError and ends the run before any workbook
            // is delivered.
            System.gc();
            this.listener.onError(error);
            return;
        }
        if (importer != null) {
            org.apache.poi.hssf.usermodel.J workbook = importer.getWorkbook();
            try {
                workbook.cH(this.outputName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.listener.onComplete(workbook);
            System.gc();
        }
    }

    /**
     * The loader registers itself as the importer's progress listener, so each percentage passes
     * straight through to the outer listener.
     */
    @Override
    public void setProgress(int percent) {
        this.listener.setProgress(percent);
    }
}
