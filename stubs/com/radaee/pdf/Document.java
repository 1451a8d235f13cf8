/*
 * Stand-in for the PDF engine's Document (a native renderer, not rebuilt here): a document of
 * blank pages of the given sizes.
 */
package com.radaee.pdf;

public class Document {

    private final float[][] pageSizes;

    /**
     * Makes a document with one page for each {width, height} given, in PDF points.
     */
    public Document(float[]... pageSizes) {
        this.pageSizes = pageSizes;
    }

    public int GetPageCount() {
        return pageSizes.length;
    }

    public float GetPageWidth(int pageno) {
        return pageSizes[pageno][0];
    }

    public float GetPageHeight(int pageno) {
        return pageSizes[pageno][1];
    }

    public Page GetPage(int pageno) {
        return new Page(GetPageWidth(pageno), GetPageHeight(pageno));
    }
}
