/*
 * Thread that keeps an Activity, an optional Uri, a sheet index and a path for saving. The
 * constructor is private, so instances come only from launch or launchWithUri. launch passes no
 * Uri, sheet 0 and fromUri false, while launchWithUri passes its arguments with fromUri true, and
 * both start the thread at once.
 */
package com.lanrobex.office.excel.save;

import android.app.Activity;
import android.net.Uri;

public class SaveThread extends Thread {
    private Activity activity;
    private String path;
    private int sheetIndex;
    private Uri uri = null;
    private boolean fromUri = false;

    private SaveThread(Activity activity, Uri uri, int sheetIndex, boolean fromUri, String path) {
        this.activity = activity;
        this.uri = uri;
        this.sheetIndex = sheetIndex;
        this.fromUri = fromUri;
        this.path = path;
    }

    public static void launch(Activity activity) {
        SaveThread save = new SaveThread(activity, null, 0, false, null);
        save.start();
    }

    public static void launchWithUri(Activity activity, Uri uri, int sheetIndex, String path) {
        SaveThread save = new SaveThread(activity, uri, sheetIndex, true, path);
        save.start();

    }

    @Override
    public void run() {
        if (activity != null) {

        }
    }

}
