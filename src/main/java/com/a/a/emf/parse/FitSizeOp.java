/*
 * Command that passes its width and height to DrawState.setTargetSize, first scaling them down
 * uniformly when either magnitude exceeds 960 by 1440.
 */
package com.a.a.emf.parse;

import com.example.drawing.CanvasPainter;

class FitSizeOp extends Command
{
    int width;
    int height;
    private final static int maxWidth = 960;
    private final static int maxHeight = 1440;

    public FitSizeOp(int width, int height) {
        this.width  = width;
        this.height = height;
    }

    @Override
    public void draw(CanvasPainter painter, DrawState state) {
        int w = Math.abs(this.width);
        int h = Math.abs(this.height);
        // Sizes inside the limits are passed unchanged, with their signs kept.
        if ((w <= maxWidth) && (h <= maxHeight)) {
            state.setTargetSize(this.width, this.height);
        } else {
            // The smaller ratio is used for both axes, which keeps the aspect ratio. For 1920 by
            // 1080, scaleX is 0.5 and scaleY is about 1.33, so the target becomes 960 by 540.
            float scaleX = maxWidth / (w + 0.0F);
            float scaleY = maxHeight / (h + 0.0F);
            float offset = scaleX > scaleY ? scaleY : scaleX;
            scaleX = scaleY = offset;
            state.setTargetSize((int)(scaleX * this.width), (int)(scaleY * this.height));
        }
    }
}
