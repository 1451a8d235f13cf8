/*
 * Robolectric tests of the login screen and the side menu, each run against a fresh stub API
 * server that is started before the test and stopped after it. Login is driven through the real
 * LoginActivity and server, and tests that need a logged-in menu call logIn first so its stored
 * user data is in place. The menu is always opened with a reserve count of "3". Its RecyclerView
 * rows are read back as "name|number;" strings by rows. tap clicks a row by its label and returns
 * the next activity the menu started, which lets each test check where a row leads.
 */
package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.press;
import static com.telrivan.maruey.ApiTestSupport.text;
import static com.telrivan.maruey.ApiTestSupport.waitFor;
import static com.telrivan.maruey.ApiTestSupport.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdflib.Helper;
import com.artifex.mupdflib.StorageUtils;
import com.radaee.res.Utils;
import com.telrivan.maruey.activity.HelpActivity;
import com.telrivan.maruey.activity.LoginActivity;
import com.telrivan.maruey.activity.MainActivity;
import com.telrivan.maruey.activity.MenuActivity;
import com.telrivan.maruey.activity.RegisterActivity;
import com.telrivan.maruey.activity.ReservingListActivity;
import com.telrivan.maruey.activity.ReturnedListActivity;
import com.telrivan.maruey.activity.SplashScreenActivity;
import com.telrivan.maruey.epubtest.MyApplication;
import com.telrivan.maruey.helper.MyDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * The application context, so preferences, files and the database written here are the ones
     * the activities read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as the data file's user through LoginActivity, opened for the Shelf tab. */
    private LoginActivity logIn(String pass) {
        // Position 2 is handed through; the first test expects it back on the intent that starts
        // MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("Position", 2)).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("somchai@example.com");
        ((EditText) login.findViewById(R.id.edtPass)).setText(pass);
        // The click returns before the server answers, so callers wait for the dialog, toast or
        // finish they expect.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private void logIn() throws Exception {
        LoginActivity login = logIn("somchai123");
        // The first test shows that finishing follows a successful login that started
        // MainActivity, so this wait marks the user as logged in.
        waitFor(login::isFinishing);
    }

    private MenuActivity open() {
        // "3" is the count the logged-in test expects beside Reserving List.
        return Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("numberReserve", "3")).setup().get();
    }

    private TextView row(MenuActivity menu, int position, int id) {
        RecyclerView rows = menu.findViewById(R.id.recycler_view);
        // Only rows the RecyclerView has laid out have a holder; for any other position this
        // returns null and the next call throws.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private Intent tap(MenuActivity menu, String label) {
        RecyclerView rows = menu.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Every row whose name matches is clicked, without stopping at the first match. The
            // result is null if the click started nothing, as for Website, which asks first.
            if (row(menu, i, R.id.txtName).getText().toString().equals(label)) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        return shadowOf(menu).getNextStartedActivity();
    }

    private String rows(MenuActivity menu) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) menu.findViewById(R.id.recycler_view)).getAdapter().getItemCount(); i++) {
            // A row without a count gives an empty number, so the logged-out menu reads
            // "Login|;Website|;Help|;".
            labels.append(row(menu, i, R.id.txtName).getText()).append('|').append(row(menu, i, R.id.txtNumber).getText()).append(';');
        }
        return labels.toString();
    }

    @Test
    public void loginChecksTheFieldsAndThePasswordThenOpensMainOnItsTab() throws Exception {
        // A single space is refused locally with the error_input toast before any request is made.
        LoginActivity login = logIn(" ");
        assertEquals(text(R.string.error_input), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A wrong password reaches the server, and its reply text is shown in a dialog.
        logIn("wrong");
        assertEquals("Wrong email or password.", waitForDialogMessage());
        login = logIn("somchai123");
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("Position", 0));
    }

    @Test
    public void loggedOutMenuOffersLoginWebsiteHelpAndClosesOnTheSideArea() {
        MenuActivity menu = open();
        assertEquals("Login|;Website|;Help|;", rows(menu));
        assertEquals("Version 1.0", ((TextView) menu.findViewById(R.id.txtVersion)).getText().toString());
        // A new menu is built next because this one has already started LoginActivity; clicking
        // the area outside the rows (lin) finishes it.
        assertEquals(LoginActivity.class.getName(), tap(menu, "Login").getComponent().getClassName());

        menu = open();
        menu.findViewById(R.id.lin).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void loggedInMenuShowsTheUserAndOpensTheLists() throws Exception {
        logIn();
        // avatar_thumb is a file URI to an image in the sources; the picture appears later, hence
        // the wait for a drawable.
        MyApplication.prefs(app).edit().putString("avatar_thumb", new File("src/main/res/drawable/ic_user.png").toURI().toString()).commit();
        MenuActivity menu = open();
        assertEquals("somchai@example.com", ((TextView) menu.findViewById(R.id.txttitle)).getText().toString());
        waitFor(() -> ((ImageView) menu.findViewById(R.id.icon_phofile)).getDrawable() != null);
        // The first row carries the logged-in user's name, and the reserve count "3" from the
        // intent sits beside Reserving List.
        assertEquals("Somchai Suksawat|;Reserving List|3;History|;Logout|;", rows(menu));
        assertEquals(ReservingListActivity.class.getName(), tap(menu, "Reserving List").getComponent().getClassName());
        assertEquals(ReturnedListActivity.class.getName(), tap(open(), "History").getComponent().getClassName());
    }

    @Test
    public void websiteAsksThenOpensTheRootUrl() {
        // root_url is the address Website opens.
        MyApplication.prefs(app).edit().putString("root_url", "https://library.example.com/").commit();
        MenuActivity menu = open();
        tap(menu, "Website");
        // Website first shows a dialog; only its positive button starts the ACTION_VIEW intent
        // with root_url as data.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://library.example.com/", web.getDataString());
    }

    @Test
    public void helpOpensHelpActivityWithTheServersHelp() throws Exception {
        MenuActivity menu = open();
        tap(menu, "Help");
        // HelpActivity is started only after the help reply arrives, so the test polls for a
        // started activity.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent help = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The screen is built from the started intent itself, so its text must come from the
        // server's help reply.
        assertTrue(((TextView) screen.findViewById(R.id.txtHelp)).getText().toString().startsWith("Tap E-library"));
    }

    @Test
    public void helpWithoutAServerSaysSo() throws Exception {
        // With the server stopped, the request fails; the connection message is shown and the menu
        // stays open.
        server.stop();
        MenuActivity menu = open();
        tap(menu, "Help");
        assertEquals(text(R.string.app_internet_server), waitForDialogMessage());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void logoutDeletesBooksCachesTablesAndSettingsThenRestarts() throws Exception {
        logIn();
        MyApplication.prefs(app).edit().putString("root_url", "https://library.example.com/").commit();
        Utils.initMainFolder(app);
        File book = new File(Helper.getBookDirectoryAll(), "b1/book.pdf");
        book.getParentFile().mkdirs();
        assertTrue(book.createNewFile());
        File cover = new File(StorageUtils.getCacheSubDirectory(app, "covers"), "b1.png");
        assertTrue(cover.createNewFile());
        MyDbHelper db = new MyDbHelper(app);
        ContentValues row = new ContentValues();
        row.put("book_id", "b1");
        // The same book_id row goes into both tables, so a count of zero afterwards proves that
        // each table was emptied.
        db.getWritableDatabase().insert(MyDbHelper.TABLE_BOOK, null, row);
        db.getWritableDatabase().insert(MyDbHelper.TABLE_ISUSE, null, row);

        MenuActivity menu = open();
        tap(menu, "Logout");
        press(AlertDialog.BUTTON_POSITIVE);
        // Runs the work posted on the main thread after the confirmation, so the deletions are
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The whole book directory is gone, not just the one file.
        assertFalse(new File(Helper.getBookDirectoryAll()).exists());
        assertFalse(cover.exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), MyDbHelper.TABLE_BOOK));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), MyDbHelper.TABLE_ISUSE));
        // Both the app's preferences and my_user_prefs must end up empty.
        assertTrue(MyApplication.prefs(app).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("my_user_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }
}
