/*
 * Tests PaintScrollLayout and ThumbnailView by drawing them into bitmaps with Robolectric's native
 * graphics and reading single pixels. The thumbnail tests feed Document objects built from page
 * sizes, then idle the main looper and poll until the last cell has a drawable, because thumbnails
 * arrive asynchronously. They also check the PNG cache kept per book id under the main folder's
 * pdf/.thumbnail directory.
 */
package com.radaee.customui;

import static com.telrivan.maruey.ApiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.radaee.core.AdvanceFragmentActivity;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.res.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reader's controls, drawn for real (native graphics) in an AdvanceFragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderControlsTest {
    /**
     * Expected ARGB pixel colors of the scroll background, the roller and the sample swatch.
     */
    private static final int BG = 0xFF9E9E9E, ROLLER = 0xFF3949AB, SAMPLE = 0xFFFFF176;
    private AdvanceFragmentActivity act;

    @Before
    public void start() {
        act = Robolectric.buildActivity(AdvanceFragmentActivity.class).setup().get();
        // Prepares the main folder under which the thumbnail cache paths below are built.
        Utils.initMainFolder(act);
    }

    private static Bitmap draw(View view) {
        // UNSPECIFIED lets the view pick its own size, so the bitmap matches the layout's natural
        // width and height.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /**
     * Sends a move event at x, with y fixed at 30, straight to the layout's touch listener and
     * returns whether it was handled.
     */
    private static boolean move(PaintScrollLayout layout, float x) {
        return layout.onTouch(layout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 30, 0));
    }

    @Test
    public void rollerMovesInsideTheBackgroundOnlyAndResets() {
        // At rest the roller covers x=10, the background shows at x=60, and the sample is drawn at
        // x=150.
        PaintScrollLayout layout = new PaintScrollLayout(act);
        Bitmap shot = draw(layout);
        assertEquals(ROLLER, shot.getPixel(10, 25));
        assertEquals(BG, shot.getPixel(60, 25));
        assertEquals(SAMPLE, shot.getPixel(150, 30));

        // A move to x=50 is accepted and shifts the roller, so x=60 shows roller and x=10
        // background. Moves to 101 and -1 are rejected and leave it in place.
        assertTrue(move(layout, 50));
        assertEquals(BG, draw(layout).getPixel(10, 25));
        assertEquals(ROLLER, draw(layout).getPixel(60, 25));
        assertFalse(move(layout, 101));
        assertFalse(move(layout, -1));
        assertEquals(ROLLER, draw(layout).getPixel(60, 25));

        // resetState returns the roller to its starting spot.
        layout.resetState();
        assertEquals(ROLLER, draw(layout).getPixel(10, 25));
    }

    /** Width over height of the painted page area in a thumbnail. */
    private static float pageShape(ImageView cell) {
        Bitmap thumb = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // Counts non-transparent pixels along the middle row for width and the middle column for
        // height. For example, a 600x800 page fitted into its thumbnail gives about 0.75.
        int w = 0, h = 0;
        for (int x = 0; x < thumb.getWidth(); x++) {
            w += thumb.getPixel(x, thumb.getHeight() / 2) != 0 ? 1 : 0;
        }
        for (int y = 0; y < thumb.getHeight(); y++) {
            h += thumb.getPixel(thumb.getWidth() / 2, y) != 0 ? 1 : 0;
        }
        return (float) w / h;
    }

    /**
     * Starts the strip and runs one second of main-looper time. It then polls until the last
     * cell's image has a drawable, meaning every page is done; the view's first child is the row
     * of cells.
     */
    private ViewGroup cells(ThumbnailView view, Document document, String bookId) throws Exception {
        view.initialDocument(act, document, bookId);
        ViewGroup cells = (ViewGroup) view.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ((ImageView) ((ViewGroup) cells.getChildAt(cells.getChildCount() - 1)).getChildAt(0)).getDrawable() != null);
        return cells;
    }

    @Test
    public void eachPageGetsItsNumberedCellItsOwnThumbnailAndItsCachedPng() throws Exception {
        ThumbnailView view = new ThumbnailView(act);
        int[] clicked = {-1};
        view.setPDFThumbListener(pageno -> clicked[0] = pageno);
        // Three pages with shapes 0.75, about 1.33 and 1.0. Each cell's second child shows the
        // one-based page number, its image keeps the page shape within 0.05, and its cache file is
        // named by the zero-based index.
        float[][] sizes = {{600, 800}, {800, 600}, {500, 500}};
        ViewGroup cells = cells(view, new Document(sizes), "book7");

        assertEquals(3, cells.getChildCount());
        for (int i = 0; i < 3; i++) {
            ViewGroup cell = (ViewGroup) cells.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((TextView) cell.getChildAt(1)).getText().toString());
            assertEquals(sizes[i][0] / sizes[i][1], pageShape((ImageView) cell.getChildAt(0)), 0.05f);
            assertTrue(new File(Utils.TELRIVAN_MAIN_PATH + "/pdf/.thumbnail/book7", i + ".png").isFile());
        }
        // Clicking the second cell passes zero-based page number 1 to the listener.
        cells.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void cachedPngIsShownInsteadOfRendering() throws Exception {
        // A 4x4 PNG placed at the cache path before starting must be shown as it is, so the cached
        // file wins over rendering the 600x800 page.
        File cached = new File(Utils.TELRIVAN_MAIN_PATH + "/pdf/.thumbnail/book8", "0.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup cells = cells(new ThumbnailView(act), new Document(new float[]{600, 800}), "book8");
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) cells.getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
    }

    @Test
    public void closingStopsRenderingTheNextPages() throws Exception {
        ThumbnailView view = new ThumbnailView(act);
        CountDownLatch next = new CountDownLatch(1);
        // Fetching page 0 closes the strip. The latch counts down only if page 1 is fetched
        // afterwards, so staying at zero for a second shows that rendering stopped after close.
        view.initialDocument(act, new Document(new float[]{600, 800}, new float[]{600, 800}) {
            @Override
            public Page GetPage(int pageno) {
                if (pageno == 0) view.thumbClose(); else next.countDown();
                return super.GetPage(pageno);
            }
        }, "book10");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(next.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void noDocumentOrBookIdLeavesTheStripEmpty() {
        ThumbnailView view = new ThumbnailView(act);
        // A null document or an empty book id is expected to add no cells, and thumbClose on the
        // empty strip must not fail.
        view.initialDocument(act, null, "book9");
        view.initialDocument(act, new Document(new float[]{600, 800}), "");
        view.thumbClose();
        assertEquals(0, ((ViewGroup) view.getChildAt(0)).getChildCount());
    }
}
