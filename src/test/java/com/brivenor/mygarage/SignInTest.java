package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivenor.mygarage.util.Constants;

import org.junit.Test;

public class SignInTest extends AppTest {

	@Test
	public void signInOpensTheSpeedwayAndStoresTheProfile() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		SharedPreferences prefs = app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		assertEquals(id, prefs.getString("umId", ""));
		assertEquals("Ann", prefs.getString("umFirstName", ""));
	}
}
