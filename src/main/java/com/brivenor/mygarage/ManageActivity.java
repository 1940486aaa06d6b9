/*
 * Drives the Manage screen: a side drawer, menu entries for changing the password, managing
 * listings and buying ad removal, and a notification badge read from the "newcount" preference. A
 * banner gallery filled from Constants.addarray advances every 10 seconds. Clicking a banner stops
 * the rotation, stores its position in adpos and posts a log request; responseofgetadvertisehorlog
 * then restarts the rotation and opens that banner's URL. Purchases go through BillingProcessor,
 * whose callbacks and onActivityResult save purchase details into the same preferences editor.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.SlideHolder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageActivity extends Activity implements View.OnClickListener {
	SlideHolder slider;
	LinearLayout manage, change, remove_adv;
	Button list, search;
	TextView headertext, notcount;
	private static final String LOG_TAG = "iabv3";
	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	private BillingProcessor bp;
	String price;
	/**
	 * Stays false until onBillingInitialized runs; while false, the remove-ads click shows a toast
	 * and returns without purchasing.
	 */
	private boolean readyToPurchase = false;
	private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	private static final String PRODUCT_ID = "com.brivenor.mygarage.removeadv";
	int a=0;
	Handler handler;
	Runnable runnable;
	/**
	 * Position of the last clicked banner, kept so that responseofgetadvertisehorlog can look up
	 * the URL of the same entry in Constants.addarray.
	 */
	int adpos=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		init();
		// Mode 0 is private mode; the one editor made here is shared by the billing callback and
		// onActivityResult.
		preferance = getSharedPreferences(Constants.PREF, 0);
		editor = preferance.edit();

		change.setOnClickListener(this);
		manage.setOnClickListener(this);
		list.setOnClickListener(this);
		 remove_adv.setOnClickListener(this);
		// The badge is hidden only for the exact text "0". A missing key returns "", which does
		// not match, so the badge is shown with empty text.
		if(preferance.getString("newcount", "").equalsIgnoreCase("0" ))
		{
			notcount.setVisibility(View.INVISIBLE);
			
		}
		else
		{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
		}
		
		
		  

        bp = new BillingProcessor(this, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId) {
                // Only the remove-ads product sets the "purchase" flag; commit writes it
                // synchronously before returning.
                if (PRODUCT_ID.equals(productId)) {
                    editor.putBoolean("purchase", true);
                    editor.commit();
                }
            }

            @Override
            public void onBillingInitialized() {
               /*
                * Called when BillingProcessor was initialized and it's ready to purchase 
                */
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Restored purchases are only logged; no preference is changed here.
                for(String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }
        });
        
        
        Log.d("System out","add image length " +Constants.addarray.size());
        Gallery gallery1=(Gallery) findViewById(R.id.gallery1);
        
      Banner_adapter adapter =new Banner_adapter(ManageActivity.this, Constants.addarray);
      gallery1.setAdapter(adapter);
      
      handler=new Handler();
      // Rotates the banner gallery every 10 seconds
      runnable = new Runnable() 
      {

          public void run() 
          {

              // Wraps from the last item to the first, so with 3 banners the selection goes 0, 1,
              // 2, 0.
              if(gallery1.getSelectedItemPosition() ==  gallery1.getCount()-1){
                  gallery1.setSelection(0);
              }else{
                  gallery1.setSelection(gallery1.getSelectedItemPosition()+1);
              }

              // Reposting itself keeps the rotation going until removeCallbacks is called in
              // onItemClick or onDestroy.
              handler.postDelayed(this, 10000);
          }
      };
      handler.postDelayed(runnable, 10000);
      gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  		@Override
  		public void onItemClick(AdapterView<?> parent, View view,
  				int position, long id) {
  			// Without a network no log is sent and no URL is opened; only a toast appears.
  			if(IsNetworkConnection.checkNetworkConnection(ManageActivity.this))
  			{
				// Builds a one-element JSON array by concatenation from the clicked ad's map, the
				// stored umId and the header text, which init sets to "Manage".
				String getadvertisementlog = "[{\"logAdvertId\":\""
						+ Constants.addarray.get(position)
								.get("advertisementId")
						+ "\",\"logAdvertType\":\"Small\",\"logSource\":\"Android\",\"logUmId\":\""
						+ preferance.getString("umId", "")
						+ "\",\"logScreen\":\""
						+ headertext.getText().toString()
						+ "\",\"logURL\":\""
						+ Constants.addarray.get(position).get(
								"advertHorrURL")
						+ "\",\"logAdvertTitle\":\""
						+ Constants.addarray.get(position).get(
								"advertisementTitle") + "\"}]";
  				// Stops the rotation while the log request runs so the gallery stays still; it
  				// resumes in responseofgetadvertisehorlog.
  				handler.removeCallbacks(runnable);
  				adpos=position;
				Log.d("System out","json " + getadvertisementlog);
				String url = Constants.SERVER_URL + "action=LogAdverts";
				Constants.load=0;
				new post_async(ManageActivity.this, "logAdvertshor")
						.execute(url, getadvertisementlog); 
  			}
  			else
  			{
  				Toast.makeText(ManageActivity.this, "No network", Toast.LENGTH_LONG).show();
  			}
  		}
  	});
      
	}

	public void responseofgetadvertisehorlog(String result)
	{
		// post rather than postDelayed, so the gallery advances at once and then every 10 seconds.
		handler.post(runnable);
		Log.d("System out","response get horizontal advertise log" + result);
  		Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.addarray.get(adpos)
				.get("advertHorrURL")));  
				startActivity(i);
	}
	private void init() {
		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);
		search.setVisibility(View.GONE);
		headertext = (TextView) findViewById(R.id.header_text);
		headertext.setText("Manage");
		notcount = (TextView) findViewById(R.id.notcount);
		manage = (LinearLayout) findViewById(R.id.manage);
		change = (LinearLayout) findViewById(R.id.change_psd);
		remove_adv = (LinearLayout) findViewById(R.id.remove_adv);
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		// These are separate ifs, but a view matches at most one of change, list, manage and
		// remove_adv, so only one action runs.
		if (v == change) {
			Intent i = new Intent(ManageActivity.this, ChangePassword.class);
			startActivity(i);
		}
		if (v == list) {
			slider.toggle();
		}
		if (v == manage) {
			Intent i = new Intent(ManageActivity.this, ListingActivity.class);
			i.putExtra("from", "manage");
			startActivity(i);
		}
		else if(v==remove_adv)
		{
			if (!readyToPurchase) {
                showToast("Billing not initialized.");
                return;
            }

            // Kept in a field so that onActivityResult can store it with the purchase details.
            price = "$.99";
            bp.purchase(PRODUCT_ID);
            boolean response = bp.consumePurchase(PRODUCT_ID);
    		Log.d("System out","purchase response" + response);
            
    		bp.isPurchased("");
		}
	}
	@Override
	public void onDestroy() {
		if (bp != null)
            bp.release();
		// The banner rotation reposts itself; it ends with the screen.
		handler.removeCallbacks(runnable);

        super.onDestroy();
	}
	
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing processor sees the result first; the purchase data is then read from the
		// same intent.
		bp.handleActivityResult(requestCode, resultCode, data);
		
		// A null intent or a missing extra skips all saving and navigation.
		String txt = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Log.d("System out","purchase response" + (txt != null));
		if(txt!=null)
		{
		
		try {
			// getString throws JSONException for any missing key, so a partial record is neither
			// committed nor followed by navigation.
			JSONObject jo = new JSONObject(txt);
			String sku = jo.getString("productId");
			Log.d("System out","product ID" + sku );
			String token = jo.getString("purchaseToken");
			Log.d("System out","purchase token" + (token != null));
			editor.putString("packageName", jo.getString("packageName"));	
			editor.putString("orderId", jo.getString("orderId"));	
			editor.putString("productId", jo.getString("productId"));
			editor.putString("developerPayload", jo.getString("developerPayload"));
			editor.putString("purchaseTime", jo.getString("purchaseTime"));
			editor.putString("purchaseState", jo.getString("purchaseState"));	
			editor.putString("purchaseToken", jo.getString("purchaseToken"));
			editor.putString("price", price);
			editor.commit();
			HashMap<String, String> abc = new HashMap<String, String>();
			
			Intent i = new Intent(ManageActivity.this, AddListing.class);
			// finish only marks this activity to close, so startActivity below still runs and
			// AddListing opens in its place.
			finish();
			// Passes an empty map under "hashmap" together with the "Manage" origin.
			i.putExtra("hashmap", abc);
			i.putExtra("from", "Manage");
			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}}
		
	  }
	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the drawer if it was left open when the user navigated away.
		if (slider.isOpened()) {
			slider.toggle();
		}
		
		Log.d("System out","not count" + Constants.NOT_COUNT);
		// Also updates the shared badge views held in Constants, which must already be set when
		// this runs.
		if(preferance.getString("newcount", "").equalsIgnoreCase("0" ))
		{ 
			Log.d("System out","in if" + Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		
		}
		else
		{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferance.getString("newcount", ""));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onRestart badge update; since onResume follows onRestart, a returning screen
		// updates the badge twice.
		if(preferance.getString("newcount", "").equalsIgnoreCase("0" ))
		{
			Log.d("System out","in if" + Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		
		}
		else
		{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferance.getString("newcount", ""));
		}
	}
}
