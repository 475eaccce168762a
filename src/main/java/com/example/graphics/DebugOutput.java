package com.example.graphics;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes decoded bitmaps to files while debugging. Nothing is written while no output directory is set (none is, outside a debugger).
 */
public class DebugOutput {
    private static File outputDirectory;
    private static int count;

    public static File getOutputDirectory() {
        return outputDirectory;
    }

    /**
     * Synchronized so concurrent callers get distinct numbers; the first call gives /bitmap0.
     */
    public static synchronized String getFileSuffix() {
        return "/bitmap" + (count++);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        if (outputDirectory == null || bitmap == null) {
            return;
        }
        // A failed write is ignored and the bitmap is simply not saved.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // debug output only
        }
    }
}
