/*
 * Tests the reader's base activity, fragment, dialog and model classes under Robolectric through
 * Page, a small fragment that records which hooks ran. Each test starts a fresh
 * AdvanceFragmentActivity whose content is one FrameLayout, used as the fragment container.
 * Fragment and dialog work is queued on the main looper, so the tests idle it before checking the
 * fragment manager, the back-stack tag record or dialogs.
 */
package com.radaee.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.radaee.pdf.adv.Ref;
import com.telrivan.maruey.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;

/**
 * The reader's base classes from their public calls, with a small caller's fragment of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceCoreTest {
    /**
     * Id given to the container view; every fragment call below targets it, so it only has to
     * match the view set as content.
     */
    private static final int CONTAINER = 0x7e000001;
    private AdvanceFragmentActivity act;
    private FragmentManager fm;

    /** A caller's fragment: tagged by its name, and noting the hooks it was given. */
    public static class Page extends AdvanceFragment {
        /**
         * The tag this fragment reports; null falls back to the base class's own tag.
         */
        final String name;
        boolean initialized;
        LayoutInflater inflaterAtInitView;

        public Page(String name) {
            this.name = name;
        }

        @Override
        public String getClassTag() {
            return name == null ? super.getClassTag() : name;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getContext());
        }

        @Override
        public void initialize(Bundle savedInstanceState) {
            // True only if the host activity is already reachable when initialize runs.
            initialized = getAdvanceFragmentActivity() != null;
        }

        @Override
        protected void initView() {
            // Captures the base class's layoutInflater as it stands at initView time; the test
            // expects it set by then.
            inflaterAtInitView = layoutInflater;
        }

        /**
         * Empty callbacks, because these tests make no connection calls.
         */
        public void onConnectionComplete(String tag, JSONArray array) {
        }

        public void onConnectionComplete(String tag, JSONObject object) {
        }

        public void onConnectionComplete(String tag, String resultString) {
        }

        public void onConnectionError(String resultString) {
        }
    }

    @Before
    public void start() {
        // A fully set-up activity (created, started, resumed), so fragments added to it run their
        // lifecycle as soon as the looper idles.
        act = Robolectric.buildActivity(AdvanceFragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(act);
        box.setId(CONTAINER);
        act.setContentView(box);
        fm = act.getSupportFragmentManager();
    }

    /**
     * Runs every task queued on the main looper, where transactions and posted dialog work wait.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fragmentStackKeepsItsTagsInStepWithTheBackStack() {
        // a is added without a back-stack entry, b is added with one and c replaces with one.
        // After idling, the stack therefore holds b and c: two entries, matched by
        // containsBackStack.
        act.addFragment(CONTAINER, new Page("a"));
        act.addFragmentToBackStack(CONTAINER, new Page("b"));
        act.replaceFragmentToBackStack(CONTAINER, new Page("c"));
        idle();
        assertFalse(act.containsBackStack("a"));
        assertTrue(act.containsBackStack("b") && act.containsBackStack("c"));
        assertEquals(2, fm.getBackStackEntryCount());

        // One pop drops c from both the tag record and the fragment manager; back then pops b and
        // leaves no entries.
        act.popBackStack();
        idle();
        assertFalse(act.containsBackStack("c"));
        assertNull(fm.findFragmentByTag("c"));
        act.onBackPressed();
        idle();
        assertFalse(act.hasBackStack());
        assertEquals(0, fm.getBackStackEntryCount());

        // The listener given with d is expected to have fired once after idling; replacing with e,
        // which adds no entry, must not add to the count.
        int[] changes = {0};
        act.addFragmentToBackStack(CONTAINER, new Page("d"), () -> changes[0]++);
        act.replaceFragment(CONTAINER, new Page("e"));
        idle();
        assertEquals(1, changes[0]);
        // popAllBackStack clears every entry in one step.
        act.popAllBackStack();
        idle();
        assertFalse(act.hasBackStack());
        assertEquals(0, fm.getBackStackEntryCount());
        // A newly built second activity is expected to report no back stack even though f was just
        // pushed on this one, so the tag record must not be shared between instances.
        act.addFragmentToBackStack(CONTAINER, new Page("f"));
        assertFalse(Robolectric.buildActivity(AdvanceFragmentActivity.class).setup().get().hasBackStack());
    }

    @Test
    public void detachAndRemoveTakeFragmentsAway() {
        // Builds a in the container with b, c and d above it on the back stack.
        act.addFragment(CONTAINER, new Page("a"));
        for (String tag : new String[]{"b", "c", "d"}) {
            act.addFragmentToBackStack(CONTAINER, new Page(tag));
        }
        idle();
        // Detaching b keeps its fragment in the manager, marked detached, but drops its tag from
        // the record.
        act.detachByTag("b");
        idle();
        assertTrue(fm.findFragmentByTag("b").isDetached());
        assertFalse(act.containsBackStack("b"));
        // Detaches every fragment still tagged on the stack and empties the record.
        act.detachAllTag();
        idle();
        assertTrue(fm.findFragmentByTag("c").isDetached() && fm.findFragmentByTag("d").isDetached());
        assertFalse(act.hasBackStack());

        act.addFragment(CONTAINER, new Page("e"));
        // The plain removal of a lands at the next idle, while both delayed removals wait 500 ms.
        // The later one for a then finds nothing and must not fail, and e stays until the clock
        // advances.
        act.removeFragment("a");
        act.removeFragmentWithDelayed("e", 500);
        act.removeFragmentWithDelayed("a", 500);
        idle();
        assertNull(fm.findFragmentByTag("a"));
        assertNotNull(fm.findFragmentByTag("e"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(fm.findFragmentByTag("e"));
    }

    @Test
    public void fragmentGetsItsHooksAndShowsProgressThroughItsHost() {
        // Adding a page and idling runs its hooks: initialize sees the host, initView sees an
        // inflater, and the root view is expected to consume a down touch.
        Page page = new Page("a");
        act.addFragment(CONTAINER, page);
        idle();
        assertTrue(page.initialized);
        assertNotNull(page.inflaterAtInitView);
        assertTrue(page.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // With no name the tag is AdvanceFragment's class name, not Page's; getClassTag(Class)
        // gives the passed class's name.
        assertEquals(AdvanceFragment.class.getName(), new Page(null).getClassTag());
        assertEquals(Page.class.getName(), page.getClassTag(Page.class));

        // The progress dialog goes through the host, so it is only showing after idling, and
        // dismissing works the same way.
        page.showProgressDialog("Title", "Opening");
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        page.dismissProgressDialog();
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void screenSizeDensityAndPhone() {
        // Robolectric's default device is a portrait phone at density 1: width is positive, height
        // exceeds width, and isTablet is false.
        assertTrue(act.getScreenWidth() > 0 && act.getScreenHeight() > act.getScreenWidth());
        assertEquals(1f, act.getDensity(), 0f);
        assertFalse(act.isTablet());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xhdpi")
    public void eightInchScreenIsATablet() {
        // A 1280 by 800 dp screen at xhdpi is expected to count as a tablet.
        assertTrue(act.isTablet());
    }

    @Test
    public void dialogInflatesItsLayoutWithItsSizeAndStyle() {
        // The callback receives the dialog's root view; with width 300 and height 200 passed, its
        // minimum width is expected to be 300.
        View[] created = {null};
        AdvanceFragmentDialog dialog = AdvanceFragmentDialog.newInstance(R.layout.row_menu,
                AdvanceFragmentDialog.STYLE_NO_TITLE_HOLO_LIGHT, 300, 200, parent -> created[0] = parent);
        dialog.show(fm, "dialog");
        idle();
        assertNotNull(dialog.findViewById(R.id.txtName));
        assertEquals(300, created[0].getMinimumWidth());
        assertEquals(android.R.style.Theme_Holo_Light, dialog.getTheme());

        // With no size, the root view keeps a minimum width of 0, and this style constant picks
        // the panel theme.
        dialog = AdvanceFragmentDialog.newInstance(R.layout.row_menu, AdvanceFragmentDialog.STYLE_NO_FRAME_HOLO_LIGHT_PANEL, null);
        dialog.show(fm, "panel");
        idle();
        assertEquals(0, dialog.getView().getMinimumWidth());
        assertEquals(android.R.style.Theme_Holo_Light_Panel, dialog.getTheme());
    }

    @Test
    public void tempModelsAreKeptByKey() {
        // Temp models are kept statically by key and outlive a test unless cleared, which is why
        // the test ends with clearAllTempModel.
        AdvanceModel model = new AdvanceModel();
        AdvanceModel.addTempModel(1L, model);
        AdvanceModel.addTempModel(2L, new AdvanceModel());
        assertSame(model, AdvanceModel.getTempModel(1L));
        AdvanceModel.removeTempModel(1L);
        assertFalse(AdvanceModel.containsTempModel(1L));
        assertTrue(AdvanceModel.containsTempModel(2L));
        AdvanceModel.clearAllTempModel();
        assertFalse(AdvanceModel.containsTempModel(2L));
        // Ref hands back the handle it was built with.
        assertEquals(42L, new Ref(42L).get_hand());
    }
}
