/*
 * Stand-in for the PDF engine's Matrix (a native renderer, not rebuilt here): maps page points
 * (x, y) to bitmap pixels (sx * x + dx, sy * y + dy).
 */
package com.radaee.pdf;

public class Matrix {

    final float sx;
    final float sy;
    final float dx;
    final float dy;

    public Matrix(float sx, float sy, float dx, float dy) {
        this.sx = sx;
        this.sy = sy;
        this.dx = dx;
        this.dy = dy;
    }

    public void Destroy() {
    }
}
