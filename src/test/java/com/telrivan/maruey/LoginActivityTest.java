package com.telrivan.maruey;

import static com.telrivan.maruey.ApiTestSupport.text;
import static com.telrivan.maruey.ApiTestSupport.waitFor;
import static com.telrivan.maruey.ApiTestSupport.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.telrivan.maruey.activity.LoginActivity;
import com.telrivan.maruey.activity.MainActivity;
import com.telrivan.maruey.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity screen;

    private void logIn(String email, String pass) {
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtPass)).setText(pass);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void loginChecksTheFieldsAndThePasswordThenKeepsTheUser() throws Exception {
        ApiServer server = ApiTestSupport.startServer();
        screen = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("Position", 2)).setup().get();
        screen.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        logIn("somchai@example.com", " ");
        assertEquals(text(R.string.error_input), ShadowToast.getTextOfLatestToast());
        logIn("somchai@example.com", "wrong");
        assertEquals("Wrong email or password.", waitForDialogMessage());

        logIn("somchai@example.com", "somchai123");
        waitFor(screen::isFinishing);
        server.stop();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("Position", 0));
        SharedPreferences user = screen.getSharedPreferences("my_user_prefs", Context.MODE_PRIVATE);
        assertEquals("token-somchai Somchai Suksawat", user.getString("token", "") + " "
                + user.getString("first_name", "") + " " + user.getString("last_name", ""));
    }
}
