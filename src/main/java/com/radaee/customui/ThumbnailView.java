/*
 * Shows a document's pages as a horizontal strip of thumbnail cells, each an image above a
 * page-number label. initialDocument sizes the cells from the screen, adds one cell per page in
 * page order, and one second later starts a background task that fills cell i with page i's
 * thumbnail. Each thumbnail comes from a PNG cached per book id when that file exists; otherwise
 * the page is rendered into a bitmap that is then written to the cache. Image updates are posted
 * to the UI thread through the hosting activity, and tapping a cell reports its page index to the
 * registered listener.
 */
package com.radaee.customui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.radaee.core.AdvanceFragmentActivity;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.res.Utils;
import com.radaee.view.PDFViewThumb;
import com.radaee.viewlib.R;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailView extends HorizontalScrollView {
    /**
     * Kept so thumbClose can cancel the render task.
     */
    private AsyncTask<Integer, Integer, Void> m_async;
    private AdvanceFragmentActivity act;
    private String bookId;
    /**
     * Bitmap of the most recently rendered page; replaced for each page that is rendered and read
     * again when that page's PNG is saved.
     */
    private Bitmap m_bmpThumb;
    private LinearLayout m_thumbPanel;
    private Paint m_paint;
    private PDFViewThumb.PDFThumbListener listener;

    /**
     * Cell image size in pixels, set by initialDocument before rendering starts and used for both
     * the image views and the render bitmaps.
     */
    private int iw;
    private int ih;

    public ThumbnailView(Context context) {
        super(context);
        this.initView(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    private void asyncRender(final Document doc) {
        m_async = new AsyncTask<Integer, Integer, Void>() {
            protected Void doInBackground(Integer... params) {
                // params[0] is the page count passed at launch, and the loop relies on the panel
                // holding one cell per page at the same index.
                for (int i = 0; i < params[0] && !isCancelled(); i++) {
                    Page page = doc.GetPage(i);
                    float pw = doc.GetPageWidth(i);
                    float ph = doc.GetPageHeight(i);
                    final LinearLayout pageLayout = (LinearLayout) m_thumbPanel.getChildAt(i);

                    // cached thumbnail file for this page
                    final File file = new File(Utils.TELRIVAN_MAIN_PATH + "/pdf/.thumbnail/" + bookId, i + ".png");
                    // A cached file is used as is and nothing is rendered, so m_bmpThumb is left
                    // untouched for this page.
                    if (file.exists()) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) pageLayout.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            }
                        });
                    } else {
                        // The bitmap starts fully transparent. Only the page area then gets a white
                        // backing.
                        m_bmpThumb = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
                        m_bmpThumb.eraseColor(Color.TRANSPARENT);

                        // Fits the page inside iw by ih using the smaller ratio: for a 200x244
                        // cell and a 612x792 page, 200/612 ≈ 0.327 and 244/792 ≈ 0.308, so 0.308
                        // is used, giving a 188x244 page area centred with about 6 px on each
                        // side.
                        float scale = iw / pw;
                        float temp = ih / ph;
                        if (scale > temp) scale = temp;
                        Canvas canvas = new Canvas(m_bmpThumb);
                        m_paint.setARGB(255, 255, 255, 255);

                        canvas.drawRect(
                                (iw - pw * scale) / 2,
                                (ih - ph * scale) / 2,
                                (iw + pw * scale) / 2,
                                (ih + ph * scale) / 2,
                                m_paint
                        );

                        // The negative y scale with its translation at the white rect's bottom
                        // edge flips the page vertically, so page y = 0 lands at the bottom of the
                        // rect and y = ph at its top.
                        Matrix matrix = new Matrix(
                                scale,
                                -scale,
                                (iw - pw * scale) / 2,
                                (ih + ph * scale) / 2
                        );

                        page.RenderToBmp(m_bmpThumb, matrix);
                        // Releases the matrix once the render has used it; a new one is built for
                        // each page.
                        matrix.Destroy();

                        // The runnable runs later, when m_bmpThumb may hold a later page.
                        final Bitmap bmpPage = m_bmpThumb;
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) pageLayout.getChildAt(0)).setImageBitmap(bmpPage);
                            }
                        });
                    }

                    // The page is closed on both branches, after any rendering is done.
                    page.Close();

                    // Only pages rendered above reach this, since the file was missing then and
                    // m_bmpThumb still holds this page's bitmap. A failed write is only logged and
                    // the loop moves on, leaving that page to be rendered again next time.
                    if (!file.exists()) {
                        try {
                            file.getParentFile().mkdirs();
                            FileOutputStream out = new FileOutputStream(file);
                            m_bmpThumb.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            System.out.println("Thumbnail - asyncRender " + e.toString());
                        }
                    }
                }
                return null;
            }
        };
        // Runs on the shared thread pool, passing the page count as the loop bound.
        m_async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, doc.GetPageCount());
    }

    private void initView(Context context) {
        // The cast throws ClassCastException unless the view is created with an
        // AdvanceFragmentActivity context.
        this.act = (AdvanceFragmentActivity) context;

        this.m_paint = new Paint();

        this.m_thumbPanel = new LinearLayout(context);
        this.m_thumbPanel.setLayoutParams(new HorizontalScrollView.LayoutParams(
                HorizontalScrollView.LayoutParams.WRAP_CONTENT,
                HorizontalScrollView.LayoutParams.WRAP_CONTENT
        ));
        this.addView(this.m_thumbPanel);
    }

    public void initialDocument(Context c, final Document document, String bookId) {
        // Without a document or a non-empty book id nothing is built or rendered, since the id
        // names the cache folder.
        if (document == null || bookId == null || bookId.equals("")) {
            return;
        }
        this.bookId = bookId;

        // Portrait sizes cells from screen height, landscape from screen width; a 1920 px
        // dimension gives iw = (int) (1920 / 5.5) = 349 and ih = (int) (1920 / 4.5) = 426.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.iw = (int) (act.getScreenHeight() / 5.5);
            this.ih = (int) (act.getScreenHeight() / 4.5);
        } else {
            this.iw = (int) (act.getScreenWidth() / 5.5);
            this.ih = (int) (act.getScreenWidth() / 4.5);
        }

        for (int i = 0; i < document.GetPageCount(); i++) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            // The 2 dp gap goes below each cell in landscape and to its right in portrait; at
            // density 3 that is 6 px.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                param.setMargins(0, 0, 0, (int) (2 * act.getDensity()));
            } else {
                param.setMargins(0, 0, (int) (2 * act.getDensity()), 0);
            }

            LinearLayout pageLayout = new LinearLayout(act);
            // The view id carries the page index, which the click handler reads back.
            pageLayout.setId(i);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            pageLayout.setLayoutParams(param);
            pageLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Clicks before a listener is set are ignored; the field is read at click
                    // time, so it may be set after this call.
                    if (listener != null) {
                        listener.OnPageClicked(v.getId());
                    }
                }
            });

            ImageView pageThumb = new ImageView(act);
            pageThumb.setLayoutParams(new LayoutParams(iw, ih));
            pageThumb.setAdjustViewBounds(true);

            TextView pg = new TextView(act);
            pg.setGravity(Gravity.CENTER);
            pg.setPadding(0, (int) (5 * act.getDensity()), 0, 0);
            pg.setTypeface(Typeface.DEFAULT_BOLD);
            pg.setText((i + 1) + "");
            pg.setTextSize(c.getResources().getInteger(R.integer.activity_pdf_reader_thumbnail_textsize));
            pg.setTextColor(Color.WHITE);

            pageLayout.addView(pageThumb);
            pageLayout.addView(pg);

            this.m_thumbPanel.addView(pageLayout);
        }

        // Rendering starts one second after the cells are added, through a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                asyncRender(document);
            }
        }, 1000);
    }

    /**
     * Cancels with interruption; the loop stops before the next page. Does nothing if rendering
     * never started.
     */
    public void thumbClose() {
        if (this.m_async != null) {
            this.m_async.cancel(true);
        }
    }

    public void thumbGotoPage(int pageno) {
    }

    public void setPDFThumbListener(PDFViewThumb.PDFThumbListener l) {
        this.listener = l;
    }

}
