/*
 * Stand-in for the PDF engine's Page (a native renderer, not rebuilt here): rendering paints the
 * page's area, mapped through the matrix, in one plain colour.
 */
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Page {

    private static final int PAGE_COLOR = 0xFF90A4AE;

    private final float width;
    private final float height;

    Page(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean RenderToBmp(Bitmap bitmap, Matrix matrix) {
        RectF area = new RectF(matrix.dx, matrix.dy, matrix.dx + width * matrix.sx, matrix.dy + height * matrix.sy);
        area.sort();
        Paint paint = new Paint();
        paint.setColor(PAGE_COLOR);
        new Canvas(bitmap).drawRect(area, paint);
        return true;
    }

    public void Close() {
    }
}
