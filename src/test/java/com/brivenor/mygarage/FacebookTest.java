/*
 * Tests Facebook sign-in from the login button and from the sign-up import button against the test
 * server. Facebook.signInForTest sets the account that a tap will get. When a test sets no
 * account, or sets nulls, the tap fails with a toast and starts nothing, and an empty id is
 * answered with "Facebook account not found". Success lands on The Speedway and stores the
 * server's umId and the first name in the shared preferences.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.util.Constants;

import org.junit.Test;

public class FacebookTest extends AppTest {

	private SharedPreferences prefs() {
		return app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
	}

	private SignUpActivity signUp() {
		LoginActivity login = launch();
		click(login, R.id.signup);
		return next(login, SignUpActivity.class);
	}

	@Test
	public void facebookSignInLandsOnTheSpeedwayAndFindsTheSameUserAgain() {
		// Only the first word of the display name, Eve, ends up as umFirstName.
		Facebook.signInForTest("1001", "Eve Stone", "eve@example.com", "tok-eve");
		LoginActivity login = launch();
		click(login, R.id.fb_btn);
		MySpeedwayActivity wall = next(login, MySpeedwayActivity.class);
		assertEquals(1, server.users.size());
		assertEquals("1001", server.users.get(0).umFBId);
		assertEquals("eve@example.com", server.users.get(0).umEmail);
		String id = String.valueOf(server.users.get(0).umId);
		assertEquals(id, prefs().getString("umId", ""));
		assertEquals("Eve", prefs().getString("umFirstName", ""));

		// After sign out the same account must map back to the one existing server user, so the
		// user count stays 1 and the stored umId is unchanged.
		click(wall, R.id.ll_sign_out);
		shadowOf(wall).getNextStartedActivity();
		LoginActivity again = launch();
		click(again, R.id.fb_btn);
		next(again, MySpeedwayActivity.class);
		assertEquals(1, server.users.size());
		assertEquals(id, prefs().getString("umId", ""));
	}

	@Test
	public void withoutAFacebookAccountNobodyIsSignedIn() {
		LoginActivity login = launch();
		click(login, R.id.fb_btn);
		assertEquals("Facebook login failed", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		SignUpActivity signUp = signUp();
		click(signUp, R.id.importfb);
		assertEquals("Facebook login failed", toast());
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertTrue(server.users.isEmpty());
	}

	@Test
	public void signUpImportRegistersTheFacebookAccount() {
		Facebook.signInForTest("2002", "Finn Hale", "finn@example.com", "tok-finn");
		SignUpActivity signUp = signUp();
		click(signUp, R.id.importfb);
		next(signUp, MySpeedwayActivity.class);
		assertEquals("2002", server.users.get(0).umFBId);
		assertEquals(String.valueOf(server.users.get(0).umId), prefs().getString("umId", ""));
		assertEquals("Finn", prefs().getString("umFirstName", ""));
	}

	@Test
	public void aRefusedFacebookImportOpensNothingOnTheNextTap() {
		// An empty Facebook id and email make the import answer "Facebook account not found". The
		// account is then set to nulls, so the second tap must fail on its own and start nothing.
		Facebook.signInForTest("", "No One", "", "tok-none");
		SignUpActivity signUp = signUp();
		click(signUp, R.id.importfb);
		waitFor(() -> "Facebook account not found".equals(toast()));
		Facebook.signInForTest(null, null, null, null);
		click(signUp, R.id.importfb);
		assertEquals("Facebook login failed", toast());
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}
}
