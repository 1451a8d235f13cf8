/*
 * Tests MainActivity under Robolectric: its start-up side effects, the four tabs and the fragments
 * they put in contentContainer, the buttons on each tab, exit on a double back press, the login
 * prompt, and the forced-update check driven by stored preferences. Each test builds a freshly
 * set-up activity from an intent. Dialogs, toasts and started activities or services are read back
 * through Robolectric shadows.
 */
package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.dialog;
import static com.telrivan.maruey.ApiTestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.radaee.res.Utils;
import com.telrivan.maruey.ServicePush.NotifyService;
import com.telrivan.maruey.activity.LoginActivity;
import com.telrivan.maruey.activity.MainActivity;
import com.telrivan.maruey.activity.MenuActivity;
import com.telrivan.maruey.activity.SearchNewsActivity;
import com.telrivan.maruey.activity.SearchPodcastActivity;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.fragment.ElibraryFragment;
import com.telrivan.maruey.fragment.MyShelfFragment;
import com.telrivan.maruey.fragment.NewsFragment;
import com.telrivan.maruey.fragment.PodcastFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds, creates, starts and resumes the activity with the given intent, so onCreate sees its
     * extras.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The fragment currently in contentContainer, which is the one the selected tab shows.
     */
    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @Test
    public void startMakesTheMainFolderStartsTheServiceAndShowsThePositionTab() {
        // Position 3 selects the news tab, so NewsFragment is shown right after start.
        MainActivity main = start(new Intent().putExtra("Position", 3));
        assertTrue(new File(Utils.TELRIVAN_MAIN_PATH).isDirectory());
        assertEquals(NotifyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.tab_news).isSelected());
        assertTrue(shown(main) instanceof NewsFragment);
    }

    @Test
    public void eachTabShowsItsFragmentAndReselectKeepsIt() {
        MainActivity main = start(new Intent());
        // The clicks change the fragment each time and end on elibrary; clicking elibrary again
        // must keep the same fragment instance rather than replace it.
        int[] tabs = {R.id.tab_podcast, R.id.tab_shelf, R.id.tab_news, R.id.tab_elibrary};
        Class<?>[] fragments = {PodcastFragment.class, MyShelfFragment.class, NewsFragment.class, ElibraryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(main).getClass());
        }
        Fragment before = shown(main);
        main.findViewById(R.id.tab_elibrary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shown(main));
    }

    @Test
    public void tabButtonsOpenTheirScreensAndTheShelfAsksToLogIn() {
        MainActivity main = start(new Intent());
        // Each tab's own button opens a different screen: the menu on elibrary, podcast search on
        // podcast and news search on news. No dialog is expected until the shelf tab raises the
        // login prompt.
        int[] tabs = {R.id.tab_elibrary, R.id.tab_podcast, R.id.tab_news};
        int[] buttons = {R.id.btnMenu, R.id.btnSearch, R.id.btnSearch};
        Class<?>[] screens = {MenuActivity.class, SearchPodcastActivity.class, SearchNewsActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(dialog());
        main.findViewById(R.id.tab_shelf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please log in to see your shelf.", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        MainActivity main = start(new Intent());
        // The first back press only shows a toast. After 2.1 s that window has lapsed, so the next
        // press again only warns, and a third press inside the new window finishes the activity.
        main.onBackPressed();
        assertEquals("Press BACK again to exit the app.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginPromptOpensLoginAtPositionOneOrCancels() {
        MainActivity main = start(new Intent());
        // The negative button dismisses without starting anything; the positive button starts
        // LoginActivity with Position 1.
        main.diageLogin("Please log in");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.diageLogin("Please log in");
        press(AlertDialog.BUTTON_POSITIVE);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("Position", 0));
    }

    @Test
    public void olderVersionThanRequiredAsksToUpdate() {
        // A required version of 1.10 is above the app's own version, so start-up shows the update
        // dialog. Positive opens the store URL with ACTION_VIEW, and negative finishes the
        // activity.
        MyApplication.prefs(RuntimeEnvironment.getApplication()).edit()
                .putString(ForceUpdateChecker.KEY_REQUIRED_VERSION, "1.10")
                .putString(ForceUpdateChecker.KEY_STORE_URL, "market://details?id=com.telrivan.maruey").commit();
        MainActivity main = start(new Intent());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telrivan.maruey", store.getDataString());

        main = start(new Intent());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void sameOrNewerVersionStartsWithoutAsking() {
        // 1.0.0 is not above the app's version, so no dialog appears. compareVersions compares
        // dot-separated parts as numbers: 1.9 is below 1.10 because 9 < 10, whereas a plain string
        // comparison would put 1.9 after 1.10.
        MyApplication.prefs(RuntimeEnvironment.getApplication()).edit()
                .putString(ForceUpdateChecker.KEY_REQUIRED_VERSION, "1.0.0").commit();
        start(new Intent());
        assertNull(dialog());
        assertTrue(ForceUpdateChecker.compareVersions("1.9", "1.10") < 0);
        assertTrue(ForceUpdateChecker.compareVersions("2.0", "1.10") > 0);
    }
}
