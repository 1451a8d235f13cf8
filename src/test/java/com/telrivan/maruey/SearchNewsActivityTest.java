/*
 * Tests news search against a fresh stub server per test. A keyword is typed into the search bar's
 * text field and confirmed with the keyboard's search action. Results come in pages of 20.
 * Scrolling to the last row first adds a loading footer row, a ProgressBar, and then replaces it
 * with the next page. loadMore walks through that sequence, advancing the main looper clock by 5
 * seconds in between. Once the short last page has been loaded, one more scroll brings the "No
 * More Data Available" toast and the footer is removed again.
 */
package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.press;
import static com.telrivan.maruey.ApiTestSupport.setApiUrl;
import static com.telrivan.maruey.ApiTestSupport.text;
import static com.telrivan.maruey.ApiTestSupport.waitFor;
import static com.telrivan.maruey.ApiTestSupport.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.maruey.activity.NewsDetailActivity;
import com.telrivan.maruey.activity.SearchNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {
    private ApiServer server;
    private SearchNewsActivity screen;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        server = ApiTestSupport.startServer();
        screen = Robolectric.buildActivity(SearchNewsActivity.class).setup().get();
        list = screen.findViewById(R.id.recycler_view);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void search(String keyword) {
        // The search bar's child 1 is its text field; child 0 is the back button used in
        // backButtonClosesTheScreen.
        EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.searchBar)).getChildAt(1);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    private String title(int position) {
        // Creates and binds a holder directly, so a title can be read for any position, including
        // rows never laid out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Scrolls to the end, sees the loading footer, then waits for the next page. */
    private void loadMore(int expectedCount) throws Exception {
        int before = count();
        // Scrolling to the last row is what triggers the next load.
        list.scrollToPosition(before - 1);
        // The footer row comes first, adding exactly one item before the page arrives.
        waitFor(() -> count() == before + 1);
        assertTrue(list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(before)).itemView instanceof ProgressBar);
        // Advances the main looper clock by 5 seconds so delayed work before the page is appended
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The footer is replaced by the page, for example 20 rows, then 21 with the footer, then
        // 40.
        waitFor(() -> count() == expectedCount);
    }

    @Test
    public void searchListsPageOneAndLoadMoreAppendsTheNextPagesUntilNoMore() throws Exception {
        search("thai");
        waitFor(() -> count() == 20);
        loadMore(40);
        // The third page holds only 5 items, bringing 40 to 45.
        loadMore(45);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < count(); i++) {
            titles.add(title(i));
        }
        // All 45 titles are distinct, so no page repeats another.
        assertEquals(45, titles.size());
        assertEquals("Thai rice harvest opens", title(0));
        assertEquals("Thai fruit season opens", title(20));
        assertEquals("Thai durian season opens", title(40));

        // Scrolling to the last of the 45 rows shows the footer again (46), and after the toast
        // the count drops back to 45.
        list.scrollToPosition(44);
        waitFor(() -> count() == 46);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(45, count());
    }

    @Test
    public void spacesSearchEachWordAndAnItemOpensItsDetail() throws Exception {
        // Each word is searched, so the second result matches "rice" without "harvest".
        search("rice harvest");
        waitFor(() -> count() >= 2);
        assertEquals("Thai jasmine rice wins praise", title(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extras carry the tapped item's values, and the search screen finishes once it opens
        // the detail.
        assertEquals("0", detail.getStringExtra("has_wowed"));
        assertEquals("1", detail.getStringExtra("news_aid"));
        assertTrue(screen.isFinishing());

        NewsDetailActivity shown = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        int[] ids = {R.id.txtTitle, R.id.txtAuthor, R.id.txtDate, R.id.txtDescription};
        // The detail screen, built from that intent, shows the first result's title, author, date
        // and description.
        String[] texts = {"Thai rice harvest opens", "Somchai Suksawat", "2 March 2026", "Local reporters follow the rice harvest story in week 2."};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) shown.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void refusedSearchShowsTheServersMessageAndEmptiesTheList() throws Exception {
        search("thai");
        waitFor(() -> count() == 20);
        // An empty keyword gets the server's refusal in a dialog, and the 20 rows from the earlier
        // search are cleared.
        search("");
        assertEquals("Please enter a keyword.", waitForDialogMessage());
        assertEquals(0, count());
    }

    @Test
    public void timeoutOffersARetryThatLoadsPageOne() throws Exception {
        // A socket that listens but is never accepted lets the connection open while no reply ever
        // comes, so the request times out.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            setApiUrl("http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/");
            search("thai");
            assertEquals(text(R.string.app_internet_timeout), waitForDialogMessage());
        }
        // The retry must reach the real stub server, so the URL is switched back before the
        // dialog's positive button is pressed.
        setApiUrl(server.url());
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> count() == 20);
    }

    @Test
    public void backButtonClosesTheScreen() {
        ((ViewGroup) screen.findViewById(R.id.searchBar)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }
}
