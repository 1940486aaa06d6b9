/*
 * Checks the sign-in screen against the test server. A good login stores the profile in the app's
 * shared preferences, and bad input is refused with a toast. The remember box restores the fields
 * on the next launch, and a hint popup appears only on the very first start. Every preference
 * check reads the same file the app writes, through prefs().
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivenor.mygarage.util.Constants;

import org.junit.Test;

public class SignInTest extends AppTest {

	/**
	 * Uses the app's own preferences file name, Constants.PREF, so the test sees what the app
	 * wrote.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
	}

	@Test
	public void signInOpensTheSpeedwayAndStoresTheProfile() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		signIn("ann@example.com", "secret1");
		assertEquals(id, prefs().getString("umId", ""));
		assertEquals("Ann", prefs().getString("umFirstName", ""));
		// login is stored as the string "true", not as a boolean.
		assertEquals("true", prefs().getString("login", ""));
	}

	@Test
	public void signInRefusesEmptyFieldsMalformedEmailAndWrongPassword() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		addUser("bob@example.com", "secret2", "Bob");
		LoginActivity login = launch();
		type(login, R.id.email, "ann@example.com");
		// With the password left empty, the empty-field check fires before the email format is
		// looked at.
		click(login, R.id.login_btn);
		assertEquals("Enter Email address and password", toast());
		type(login, R.id.email, "ann.example.com");
		type(login, R.id.password, "secret1");
		click(login, R.id.login_btn);
		assertEquals("Please enter valid email address", toast());
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "secret2");
		click(login, R.id.login_btn);
		// A wrong password is only known from the server's reply, so this toast comes later; the
		// two checks above are answered at once.
		waitFor(() -> "Invalid email or password".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login leaves no user id stored.
		assertEquals("", prefs().getString("umId", ""));
	}

	@Test
	public void rememberMeKeepsTheCredentialsForTheNextStart() {
		LoginActivity login = launch();
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "secret1");
		// Ticking remember after typing saves both fields, and the next launch refills them.
		click(login, R.id.remember);
		LoginActivity again = launch();
		assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remember)).isChecked());
		// Unticking forgets them, so the third launch starts empty.
		click(again, R.id.remember);
		LoginActivity third = launch();
		assertEquals("", ((EditText) third.findViewById(R.id.email)).getText().toString());
		assertFalse(((CheckBox) third.findViewById(R.id.remember)).isChecked());
	}

	@Test
	public void firstRunHintShowsOnTheVeryFirstStartOnly() {
		LoginActivity first = launch();
		// The popup is posted to the main looper, so it only exists after the queued tasks run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.popup != null && first.popup.isShowing());
		// Tapping the popup's content dismisses it.
		first.popup.getContentView().performClick();
		assertFalse(first.popup.isShowing());
		LoginActivity second = launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(second.popup);
	}
}
