/*
 * Stand-in for the PDF engine's thumbnail view (not rebuilt here): only its listener, which
 * ThumbnailView tells of the 0-based page that was clicked.
 */
package com.radaee.view;

public class PDFViewThumb {

    public interface PDFThumbListener {
        void OnPageClicked(int pageno);
    }
}
