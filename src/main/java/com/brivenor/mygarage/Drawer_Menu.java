/*
 * A side menu view, built from the drawer_menu layout, whose rows each open one screen or sign the
 * user out. The two-argument constructor inflates the layout, registers itself as every row's
 * click listener, sets the unread badge from the saved newcount and highlights the row numbered by
 * Constants.intDrawerSelection. onClick records the chosen row's number in that static field and
 * resets shared Constants state before starting the target screen, so the menu built there
 * highlights the same row. setnot lets other code refresh the badge from Constants.NOT_COUNT.
 */
package com.brivenor.mygarage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.IntentCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

public class Drawer_Menu extends LinearLayout implements View.OnClickListener {

	Context context;
	LinearLayout llspeedway, llprofile, llfriends, llmygarage, lllisting,
			llmanage, llsignout, llnotification, ll_gearhead , ll_supercharge;
	int position;
	SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	int selectedOption;
	Boolean bMyAccount = false;
	LinearLayout ll_noti_count;
	TextView Not_count;
	
	SharedPreferences prefLogin;
	SharedPreferences prefCache;
	
	SharedPreferences.Editor editorLogin;
	SharedPreferences.Editor editorCache;
	
	/**
	 * Leaves context, preferences and all rows unset; only the two-argument constructor, which
	 * Android calls when inflating from layout XML, builds the menu.
	 */
	public Drawer_Menu(Context context) {
		super(context);

	}

	public Drawer_Menu(Context context, AttributeSet attrs) {
		super(context, attrs);
	

		this.context = context;
		preferences = context.getSharedPreferences(Constants.PREF,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view gets no parent here; its root container is given full-size params and
		// added to this layout at the end of the constructor.
		View view = layoutInflater.inflate(R.layout.drawer_menu, null);

		LinearLayout footerLinearLayout = (LinearLayout) view
				.findViewById(R.id.ll_main_drawer);
		footerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		llspeedway = (LinearLayout) view.findViewById(R.id.ll_speedway);

		llprofile = (LinearLayout) view.findViewById(R.id.ll_profile);

		llfriends = (LinearLayout) view.findViewById(R.id.ll_friends);

		llmygarage = (LinearLayout) view.findViewById(R.id.ll_my_garage);

		lllisting = (LinearLayout) view.findViewById(R.id.ll_listings);

		llmanage = (LinearLayout) view.findViewById(R.id.ll_manage);

		llsignout = (LinearLayout) view.findViewById(R.id.ll_sign_out);
		
		llnotification = (LinearLayout) view.findViewById(R.id.ll_notification);
		
		ll_gearhead =  (LinearLayout) view.findViewById(R.id.ll_gearhead);
		
		ll_supercharge =  (LinearLayout) view.findViewById(R.id.ll_supercharge);
		
		
		
		// The badge views go into static Constants fields so setnot and the row handlers can show
		// or hide them; each newly built menu replaces them.
		Constants.ll_noti_count = (LinearLayout) view
				.findViewById(R.id.ll_noti_count);
		
		Constants.Not_count = (TextView) view.findViewById(R.id.Not_count);
		
	
		llspeedway.setOnClickListener(this);
		llprofile.setOnClickListener(this);
		llfriends.setOnClickListener(this);
		llmygarage.setOnClickListener(this);
		lllisting.setOnClickListener(this);
		llmanage.setOnClickListener(this);
		llsignout.setOnClickListener(this);
		llnotification.setOnClickListener(this);
		ll_gearhead.setOnClickListener(this);
		ll_supercharge.setOnClickListener(this);
		
		
		Log.d("System out" , "nitification count "+preferences.getString("newcount", ""));
		// The badge hides only when newcount is exactly "0"; a missing value reads as "" and
		// leaves the badge visible with empty text.
		if (preferences.getString("newcount", "").equalsIgnoreCase("0"))
		{
			Constants.ll_noti_count.setVisibility(INVISIBLE);
		}
		else
		{
			Constants.ll_noti_count.setVisibility(VISIBLE);
			Constants.Not_count.setText(preferences.getString("newcount", ""));
		}

		// Numbers 1 to 10 follow the rows in their declared order, and any other value highlights
		// none; onClick sets the number before starting a screen, whose own menu then highlights
		// that row.
		if (Constants.intDrawerSelection == 1)
		{
			llspeedway.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 2)
		{
			llprofile.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 3)
		{
			llfriends.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 4)
		{
			llmygarage.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 5)
		{
			lllisting.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 6)
		{
			llmanage.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 7)
		{
			llsignout.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}
		
		else if (Constants.intDrawerSelection == 8)
		{
			llnotification.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		else if (Constants.intDrawerSelection == 9)
		{
			ll_gearhead.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}
		else if (Constants.intDrawerSelection == 10)
		{
			ll_supercharge.setBackgroundColor(Color.parseColor("#D9D9D9"));
		}

		addView(footerLinearLayout);
	}

	@Override
	public void onClick(View v) {

		if (v == llspeedway) {

			// Each row starts its screen from this view's context after setting the highlight
			// number and resetting Constants.load to 0; this row also resets NOTIFICATION and
			// lastpos.
			Intent i = new Intent(context, MySpeedwayActivity.class);
			Constants.intDrawerSelection = 1;
			Constants.NOTIFICATION = "menu";
			Constants.lastpos=0;
			Constants.load = 0;
			
			context.startActivity(i);

		} else if (v == llprofile) {

			Intent i = new Intent(context, ProfileActivity.class);

			Constants.intDrawerSelection = 2;
			
			Constants.load = 0;

			context.startActivity(i);

		} else if (v == llfriends) {
			Intent i = new Intent(context, FriendsActivity.class);
			i.putExtra("notification", "menu");
			Constants.intDrawerSelection = 3;
			
			Constants.load = 0;
			context.startActivity(i);

		} else if (v == llmygarage) {
			Intent i = new Intent(context, MyGarageActivity.class);

			Constants.intDrawerSelection = 4;
			Constants.load = 0;

			context.startActivity(i);

		} else if (v == lllisting) {

			Intent i = new Intent(context, ListingActivity.class);

			Constants.intDrawerSelection = 5;

			Constants.load = 0;
			i.putExtra("from", "drawer");

			context.startActivity(i);

		} else if (v == llmanage) {
			Intent i = new Intent(context, ManageActivity.class);

			Constants.intDrawerSelection = 6;

			Constants.load = 0;
			context.startActivity(i);

		} 
		 else if (v == llsignout) {
			 
			 // On commit the editor applies clear first regardless of call order, so the whole
			 // file is emptied and then the puts on this editor are written: access_token removed,
			 // empty username and password, isremember and fistpopup false.
			 editor.putString("access_token" , null);			
					editor.putString("username", "");
					editor.putString("password", "");
					 editor.putBoolean("isremember" , false);
			
			editor.clear();
			
			 editor.putBoolean("fistpopup", false);

			editor.commit();

			Intent i = new Intent(context, LoginActivity.class);
			ComponentName cn = i.getComponent();
			// makeRestartActivityTask starts LoginActivity as the root of a cleared task, so back
			// cannot return to the signed-in screens.
			Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mainIntent);

		}
		 
		 else if (v == llnotification) {
			Intent i = new Intent(context, NotificationActivity.class);

			Constants.intDrawerSelection = 8;

			// The current count is kept in NOT_COUNT1 before NOT_COUNT is zeroed and the badge
			// hidden; the gearhead row does the same, while the supercharge row only hides the
			// badge.
			Constants.NOT_COUNT1 = Constants.NOT_COUNT;
			Constants.NOT_COUNT = "0";

			Constants.load = 0;

			Constants.ll_noti_count.setVisibility(INVISIBLE);
			
			context.startActivity(i);

		}
		 
		 else if (v == ll_gearhead) {
				Intent i = new Intent(context, GearHeadActivity.class);

				Constants.intDrawerSelection = 9;

				Constants.NOT_COUNT1 = Constants.NOT_COUNT;
				Constants.NOT_COUNT = "0";

				Constants.load = 0;

				Constants.ll_noti_count.setVisibility(INVISIBLE);
				
				context.startActivity(i);

			}
		 
		 else if (v == ll_supercharge) {
				Intent i = new Intent(context, SuperChargePost.class);

				Constants.intDrawerSelection = 10;

			
				Constants.load = 0;

				Constants.ll_noti_count.setVisibility(INVISIBLE);
				
				context.startActivity(i);

			}
		
	}
	
	
	/**
	 * Redraws the badge from Constants.NOT_COUNT rather than the saved newcount, using the views
	 * stored by the most recently built menu; NOT_COUNT must be non-null.
	 */
	public void setnot()
	{
		 if (Constants.NOT_COUNT.equalsIgnoreCase("0"))
			{
				Constants.ll_noti_count.setVisibility(INVISIBLE);
			}
			else
			{
				Constants.ll_noti_count.setVisibility(VISIBLE);
				Constants.Not_count.setText(Constants.NOT_COUNT);
			}
		 
	}
	

}
