/*
 * Tests the registration screen: local checks that refuse the form with toasts, and a valid
 * submission that goes to a fresh stub server for each test. register fills the five text fields,
 * selects a gender spinner position and presses Register, so each test differs only by its inputs.
 * It also clears earlier toasts, so the counts and latest toast checked afterwards come only from
 * that press. Server replies appear as dialog messages, which tests read through
 * waitForDialogMessage.
 */
package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.press;
import static com.telrivan.maruey.ApiTestSupport.text;
import static com.telrivan.maruey.ApiTestSupport.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.telrivan.maruey.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private ApiServer server;
    private RegisterActivity screen;

    @Before
    public void start() throws Exception {
        server = ApiTestSupport.startServer();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fills the form, picks the spinner row and presses Register. */
    private void register(String email, String pass, String confirm, String first, String last, int gender) {
        int[] ids = {R.id.edtEmail, R.id.edtPass, R.id.edtConfirmPass, R.id.edtFirst, R.id.edtLast};
        String[] values = {email, pass, confirm, first, last};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        ((Spinner) screen.findViewById(R.id.spItems_gender)).setSelection(gender);
        // Idles the main looper so the spinner's selection is delivered before the click reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears toasts left by setup or by an earlier register call;
        // shortOrDifferingPasswordsAreRefused relies on this for its count of 1.
        ShadowToast.reset();
        screen.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void validFormRegistersAndOkClosesTheScreen() throws Exception {
        // Gender position 2; position 0 is refused with error_input_gender in the empty-form test.
        register("malee@example.com", "secret1", "secret1", "Malee", "Chaiyo", 2);
        // No toast is shown before the reply; the check_success toast only arrives together with
        // the dialog.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(waitForDialogMessage().startsWith("Registration almost complete."));
        assertEquals(text(R.string.check_success), ShadowToast.getTextOfLatestToast());
        press(AlertDialog.BUTTON_POSITIVE);
        // The dialog's OK button closes the registration screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFormShowsEachToastAndSendsNothing() {
        register("", "", "", "", "", 0);
        // All four checks report, one toast each, rather than stopping at the first; the missing
        // dialog shows that nothing reached the server.
        assertEquals(4, ShadowToast.shownToastCount());
        for (int error : new int[]{R.string.error_input, R.string.error_invalid_password, R.string.error_input_name, R.string.error_input_gender}) {
            assertTrue(ShadowToast.showedToast(text(error)));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shortOrDifferingPasswordsAreRefused() {
        // Four characters are too short; five pass that check, and the second call then fails only
        // because "abcde" and "abcdf" differ.
        register("malee@example.com", "abcd", "abcd", "Malee", "Chaiyo", 1);
        assertEquals(text(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
        register("malee@example.com", "abcde", "abcdf", "Malee", "Chaiyo", 1);
        assertEquals(text(R.string.error_notmatch_password), ShadowToast.getTextOfLatestToast());
        // One toast, because register reset the count before the second press.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void takenEmailShowsTheServersMessage() throws Exception {
        // The email of the server's existing user gets the server's refusal in a dialog, and the
        // screen stays open.
        register("somchai@example.com", "secret1", "secret1", "Somchai", "Suksawat", 1);
        assertEquals("This email is already registered.", waitForDialogMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noServerShowsTheConnectionMessage() throws Exception {
        server.stop();
        register("malee@example.com", "secret1", "secret1", "Malee", "Chaiyo", 2);
        assertEquals(text(R.string.app_internet_server), waitForDialogMessage());
    }
}
