/*
 * Sets up the output bitmap and the source-to-target size mapping from an extent. When the painter
 * has no bitmap yet, one is created at the extent's size, scaled down to fit within 960 by 1440 if
 * larger. When a bitmap already exists, only the source size changes and the current target size
 * is kept.
 */
package com.a.a.emf.parse;

import android.graphics.Bitmap;

import com.example.drawing.Bounds;
import com.example.drawing.CanvasPainter;

class CanvasSizeCommand extends Command {
    int height;
    int width;

    public CanvasSizeCommand(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(CanvasPainter canvasPainter, DrawState graphicsState) {
        if (canvasPainter.getBitmap() != null) {
            // a window extent after the header: the bitmap and the viewport stay
            Bounds target = graphicsState.getTargetRect();
            graphicsState.setSourceSize(this.width, this.height);
            graphicsState.setTargetSize(target.width, target.height);
            return;
        }
        int absWidth = Math.abs(this.width);
        int absHeight = Math.abs(this.height);
        if (absHeight <= 1440 && absWidth <= 960) {
            canvasPainter.setBitmap(Bitmap.createBitmap(absWidth, absHeight, Bitmap.Config.ARGB_8888));
            graphicsState.setSourceSize(this.width, this.height);
            graphicsState.setTargetSize(this.width, this.height);
            return;
        }
        // The smaller ratio is used for both axes to keep the aspect ratio: 1920 by 1440 gives 1.0
        // and 0.5, so 0.5 applies and the bitmap is 960 by 720.
        float scaleH = 1440.0f / (absHeight + 0.0f);
        float scaleW = 960.0f / (absWidth + 0.0f);
        if (scaleH < scaleW) {
            scaleW = scaleH;
        } else {
            scaleH = scaleW;
        }
        canvasPainter.setBitmap(Bitmap.createBitmap((int) (absWidth * scaleH), (int) (absHeight * scaleW), Bitmap.Config.ARGB_8888));
        graphicsState.setSourceSize(this.width, this.height);
        // Unlike the bitmap size, the target size keeps the extent's sign.
        graphicsState.setTargetSize((int) (scaleH * this.width), (int) (scaleW * this.height));
    }
}
