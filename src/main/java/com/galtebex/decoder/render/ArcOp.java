/*
 * Turns a bounding box and two points into a start angle and sweep, in whole degrees, about the
 * box's centre. It then draws the arc on the box as rescaled by the render context. The type field
 * selects an open arc, an arc plus a corner-to-corner line, or a filled and outlined wedge.
 */
package com.galtebex.decoder.render;

import android.graphics.RectF;

import com.galtebex.decoder.device.Bounds;
import com.example.drawing.CanvasPainter;

class ArcOp extends RectOp {

    int sweepAngle;
    int startAngle;
    int type;

    public ArcOp(int top, int left, int right, int bottom, int x1, int y1, int x2, int y2) {
        super(top, left, right, bottom);

        int width = Math.abs(top - right - 1);         // width of total rectangle
        int height = Math.abs(left - bottom - 1);      // height

        // Y is negated so angles grow counterclockwise as in maths, and the cast truncates, so
        // 45.7° becomes 45.
        int oa = (int) Math.toDegrees(Math.atan2(-(y1 - (left + height / 2.0)), x1 - (top + width / 2.0)));  // 起始角度

        int ob = (int) Math.toDegrees(Math.atan2(-(y2 - (left + height / 2.0)), x2 - (top + width / 2.0)));  // 终止角度

        int swa = ob - oa;
        // A zero or negative difference wraps around: oa=90 and ob=0 give -90, hence a sweep of
        // 270, and equal angles give a full 360° sweep.
        if (swa > 0) {
            sweepAngle = swa;
        } else {
            sweepAngle = 360 + swa;
        }
        // drawArc runs clockwise (y down): the counterclockwise sweep from oa to ob starts at -ob
        startAngle = (360 - ob) % 360;

        type = 0;       // arc
    }

    @Override
    public void apply(CanvasPainter painter, RenderContext renderContext) {
        Bounds promoteRect = currentRect(renderContext);
        RectF rect = new RectF(promoteRect.x, promoteRect.y, promoteRect.x + promoteRect.width, promoteRect.y + promoteRect.height);

        if (type == 0) {
            painter.canvas.drawArc(rect, startAngle, sweepAngle, false, pen(painter));
        } else if (type == 1) {
            painter.canvas.drawArc(rect, startAngle, sweepAngle, false, pen(painter));
            painter.drawLine(promoteRect.x, promoteRect.y, promoteRect.x + promoteRect.width, promoteRect.y + promoteRect.height);
        } else {
            painter.canvas.drawArc(rect, startAngle, sweepAngle, true, painter.secondaryPaint);
            painter.canvas.drawArc(rect, startAngle, sweepAngle, true, pen(painter));
        }
    }
}
