package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.util.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened by ListingActivity's add button: the listing packages, one of which is bought through
 * the billing client before AddListing opens. The purchase is stored in the preferences that
 * AddListing sends with the listing (price, packageName, orderId, productId), as ManageActivity
 * stores its own. Without a purchase no listing form opens: the user is told and stays here.
 */
public class SelectPackage extends Activity implements View.OnClickListener
{
	private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	private static final String[] PRODUCT_IDS = { "com.brivenor.mygarage.listing",
			"com.brivenor.mygarage.vehiclelisting" };
	private static final String[] PACKAGES = { "Parts listing, 15 days", "Vehicle listing, 15 days" };
	private static final String[] PRICES = { "$.99", "$1.99" };

	TextView back, header;
	ListView package_list;
	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	private BillingProcessor bp;
	private boolean readyToPurchase = false;
	String price, from;
	HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_package);
		preferance = getSharedPreferences(Constants.PREF, 0);
		editor = preferance.edit();
		Intent i = getIntent();
		map = (HashMap<String, String>) i.getSerializableExtra("hashmap");
		from = i.getExtras().getString("from");

		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		package_list = (ListView) findViewById(R.id.package_list);
		header.setText("Select Package");
		back.setOnClickListener(this);

		String[] rows = new String[PACKAGES.length];
		for (int p = 0; p < PACKAGES.length; p++)
		{
			rows[p] = PACKAGES[p] + "   " + PRICES[p];
		}
		package_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Dark text on the screen's white, whatever the theme.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTextColor(Color.BLACK);
				return row;
			}
		});
		package_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (!readyToPurchase)
				{
					Toast.makeText(SelectPackage.this, "Billing not initialized.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				price = PRICES[position];
				// A store hands the order id to onActivityResult; none is kept from an older
				// purchase.
				editor.remove("orderId");
				editor.commit();
				Log.d("System out", "buying package " + PRODUCT_IDS[position]);
				bp.purchase(PRODUCT_IDS[position]);
			}
		});

		bp = new BillingProcessor(this, LICENSE_KEY, new BillingProcessor.IBillingHandler()
		{
			@Override
			public void onProductPurchased(String productId)
			{
				Log.d("System out", "package bought " + productId);
				editor.putString("price", price);
				editor.putString("packageName", getPackageName());
				editor.putString("productId", productId);
				editor.commit();
				// A package pays for one listing.
				bp.consumePurchase(productId);
				Intent i = new Intent(SelectPackage.this, AddListing.class);
				i.putExtra("hashmap", map);
				i.putExtra("from", from);
				startActivity(i);
				finish();
			}

			@Override
			public void onBillingInitialized()
			{
				readyToPurchase = true;
			}

			@Override
			public void onPurchaseHistoryRestored()
			{
			}

			@Override
			public void onBillingError(int errorCode, Throwable error)
			{
				Log.d("System out", "billing error " + errorCode);
				Toast.makeText(SelectPackage.this,
						"Payment not completed, so no listing can be added.",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A store's purchase data, read as ManageActivity reads it, comes before the handler's
		// onProductPurchased.
		String txt = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (txt != null)
		{
			try
			{
				editor.putString("orderId", new JSONObject(txt).getString("orderId"));
				editor.commit();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		if (!bp.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy()
	{
		if (bp != null)
		{
			bp.release();
		}
		super.onDestroy();
	}
}
