/*
 * Walks the Manage screen's entries: change password, the user's own listings under a "Manage
 * Listing" header, My Garage and Profile. Remove-ads stores "purchase" as true in the app's
 * preferences only after the product is marked purchased. With that flag set, the gallery1 banner
 * is gone on My Garage and Profile.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.util.Constants;

import org.junit.Test;

public class ManageTest extends AppTest {

	@Test
	public void manageOpensItsEntriesAndRemoveAdsOnlyOncePaid() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		post("addVehicle", "[{\"vhUmId\":\"" + ann + "\",\"vhYear\":\"1969\",\"vhMake\":\"Ford\",\"vhModel\":\"Mustang\"}]");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.ll_manage);
		ManageActivity manage = next(wall, ManageActivity.class);
		click(manage, R.id.change_psd);
		next(manage, ChangePassword.class);
		click(manage, R.id.manage);
		ListingActivity mine = next(manage, ListingActivity.class);
		assertEquals("Manage Listing", ((TextView) mine.findViewById(R.id.header_text)).getText().toString());

		SharedPreferences prefs = app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		click(manage, R.id.remove_adv);
		// An unpaid tap leaves the flag false, and My Garage still shows its banner.
		assertFalse(prefs.getBoolean("purchase", false));
		click(manage, R.id.ll_my_garage);
		assertEquals(View.VISIBLE, next(manage, MyGarageActivity.class).findViewById(R.id.gallery1).getVisibility());

		BillingProcessor.markPurchased("com.brivenor.mygarage.removeadv");
		click(manage, R.id.remove_adv);
		// The same tap after the purchase sets the flag.
		assertTrue(prefs.getBoolean("purchase", false));
		click(manage, R.id.ll_my_garage);
		assertEquals(View.GONE, next(manage, MyGarageActivity.class).findViewById(R.id.gallery1).getVisibility());
		click(manage, R.id.ll_profile);
		ProfileActivity profile = next(manage, ProfileActivity.class);
		assertEquals(View.GONE, profile.findViewById(R.id.gallery1).getVisibility());
		// The profile's own gallery, a view separate from the gallery1 banner, must still appear.
		waitFor(() -> profile.findViewById(R.id.gallery).isShown());
	}
}
