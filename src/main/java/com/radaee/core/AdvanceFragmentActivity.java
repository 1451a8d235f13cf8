/*
 * Hosts fragments and keeps a static list of tags that shadows the fragment back stack. Each
 * method that adds or replaces to the back stack appends the fragment's getClassTag value before
 * committing. onBackPressed, popBackStack, popAllBackStack, detachByTag and detachAllTag shrink
 * the list, and containsBackStack and hasBackStack read it. onCreate also creates the list and
 * caches the screen size and display metrics, and onConfigurationChanged refreshes the size. One
 * progress dialog is shown or dismissed through runOnUiThread, so worker threads can call those
 * methods.
 */
package com.radaee.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Vector;

@SuppressWarnings("deprecation")
public class AdvanceFragmentActivity extends FragmentActivity {
    /**
     * Static, so it outlives activity recreation; a fresh start (no saved state) begins it empty.
     */
    private static Vector<String> v_backStackTag;
    /**
     * Holds at most one dialog, the one shown last; showProgressDialog dismisses a showing one
     * before it makes a new one.
     */
    private ProgressDialog m_progress;
    /**
     * Filled from the default display in onCreate; getDensity dereferences it, so calling that
     * before onCreate throws NullPointerException.
     */
    private DisplayMetrics m_metrics;
    /**
     * Pixel size of the default display, set in onCreate and refreshed in onConfigurationChanged.
     */
    private int screenWidth, screenHeight;

    /**
     * Not on the back stack, so no tag is recorded. Unless a subclass overrides getClassTag, the
     * tag is AdvanceFragment's own class name, so such fragments share one tag.
     */
    public void addFragment(int containerViewId, AdvanceFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerViewId, fragment, fragment.getClassTag());
        // set transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    public void addFragmentToBackStack(int containerViewId,
                                       AdvanceFragment fragment) {
        // The tag goes into the list at once, but commit only schedules the transaction, so the
        // list can lead the fragment manager briefly.
        v_backStackTag.add(fragment.getClassTag());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(containerViewId, fragment, fragment.getClassTag());
        // set transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The entry has no name, so entries are popped one at a time and matched to the list only
        // by order.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void addFragmentToBackStack(int containerViewId,
                                       AdvanceFragment fragment,
                                       FragmentManager.OnBackStackChangedListener listener) {
        v_backStackTag.add(fragment.getClassTag());

        FragmentManager fm = getSupportFragmentManager();
        // Each call registers the listener again; this method never removes it.
        fm.addOnBackStackChangedListener(listener);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerViewId, fragment, fragment.getClassTag());
        // set transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Matches by exact string equality on the class tag; repeated tags still return true on the
     * first hit.
     */
    public boolean containsBackStack(String className) {
        for (int i = 0; i < v_backStackTag.size(); i++) {
            if (v_backStackTag.get(i).equals(className))
                return true;
        }
        return false;
    }

    /**
     * Works from the front and commits one detach per tag. Only the tag list is emptied; the
     * fragment manager's back stack entries are left alone.
     */
    public void detachAllTag() {
        while (v_backStackTag.size() > 0) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.detach(manager.findFragmentByTag(v_backStackTag.get(0)));
            v_backStackTag.remove(0);
            ft.commit();
        }
    }

    /**
     * detach the Tag which is decided by getClassTag().
     */
    public void detachByTag(String tag) {
        // Only the first matching tag is detached; break stops the loop because removal has
        // shifted the later indices.
        for (int i = 0; i < v_backStackTag.size(); i++) {
            if (v_backStackTag.get(i).equals(tag)) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.detach(manager.findFragmentByTag(tag));
                v_backStackTag.remove(i);
                ft.commit();
                break;
            }
        }
    }

    /**
     * Does nothing if no dialog was ever shown.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (null != m_progress) {
                    m_progress.dismiss();
                }
            }
        });
    }

    public float getDensity() {
        return m_metrics.density;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public boolean hasBackStack() {
        return v_backStackTag.size() > 0;
    }

    /**
     * Estimates the diagonal in inches as pixels over dpi on each axis. For example, 1200x1920 at
     * 213 dpi gives 5.63 and 9.01 inches, a diagonal of about 10.6, so this returns true.
     * 1080x1920 at 420 dpi gives about 5.2, so it returns false. Any exception also returns false.
     */
    public boolean isTablet() {
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2)
                    + Math.pow(screenHeight, 2));
            if (size >= 8) {
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The last tag is dropped before super pops the top entry, which keeps the list in step.
        // The size check avoids an index error on an empty list.
        if (v_backStackTag.size() > 0) {
            v_backStackTag.remove(v_backStackTag.size() - 1);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update the screen size
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recreated instances keep the list; a fresh start drops tags left by a finished one.
        if (v_backStackTag == null || savedInstanceState == null) {
            v_backStackTag = new Vector<String>();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }

        // The full metrics, density included, are captured once here and not updated on
        // configuration changes.
        Display display = getWindowManager().getDefaultDisplay();

        m_metrics = new DisplayMetrics();
        display.getMetrics(m_metrics);

        // Fields are set before super.onCreate, which may recreate saved fragments whose callbacks
        // could already read them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (m_progress != null && m_progress.isShowing()) {
            m_progress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A null name with INCLUSIVE pops every back stack entry, and the list is cleared to match.
     */
    public void popAllBackStack() {
        getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
        v_backStackTag.clear();
    }

    public void popBackStack() {
        if (v_backStackTag.size() == 0)
            return;

        // The top fragment is found by the last tag and cast to AdvanceFragment. This needs a
        // fragment with that tag to be registered.
        AdvanceFragment sourceFM = (AdvanceFragment) getSupportFragmentManager()
                .findFragmentByTag(v_backStackTag.get(v_backStackTag.size() - 1));
        sourceFM.removeStateListener(sourceFM.getClass());

        // The pop is only scheduled; the tag is removed right after it.
        getSupportFragmentManager().popBackStack();
        v_backStackTag.remove(v_backStackTag.size() - 1);
    }

    /**
     * The tag list is not touched, so removing a back-stacked fragment this way leaves its tag in
     * the list.
     */
    public void removeFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);

        manager.beginTransaction().remove(fragment).commit();
    }

    public void removeFragmentWithDelayed(final String tag, int delayMillis) {
        // The Handler binds to the calling thread's Looper, so call this from a Looper thread. The
        // tag is looked up only when the delay ends; a fragment already gone is skipped, and the
        // removal still applies after the activity has saved its state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = getSupportFragmentManager();
                Fragment fragment = manager.findFragmentByTag(tag);

                if (fragment != null) {
                    manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }, delayMillis);
    }

    /**
     * No tag and no back stack entry, so getClassTag is not used and the list stays unchanged.
     */
    public void replaceFragment(int containerViewId, AdvanceFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment);
        // set transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * Replaces the fragment in the container and adds the transaction to the back stack.
     */
    public void replaceFragmentToBackStack(int containerViewId,
                                           AdvanceFragment fragment) {
        // Recorded like the add variant, so onBackPressed and popBackStack undo a replace in the
        // same order.
        v_backStackTag.add(fragment.getClassTag());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(containerViewId, fragment, fragment.getClassTag());
        // set transition animation
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * A later call replaces the visible dialog rather than stacking another one.
     */
    public void showProgressDialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (m_progress != null && m_progress.isShowing()) {
                    m_progress.dismiss();
                }
                m_progress = ProgressDialog.show(AdvanceFragmentActivity.this,
                        title, message);
                m_progress.setIndeterminate(true);

                // The back key can cancel the dialog, but a touch outside it cannot.
                m_progress.setCancelable(true);
                m_progress.setCanceledOnTouchOutside(false);
                m_progress.setInverseBackgroundForced(true);
            }
        });
    }
}
