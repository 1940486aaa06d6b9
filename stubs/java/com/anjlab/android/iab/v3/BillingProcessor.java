// Stand-in for the in-app billing client (com.anjlab.android.iab.v3.BillingProcessor, the old one-argument
// API). There is no store here: it answers unpaid. Nothing is owned and purchase() ends in
// onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), unless a test has called markPurchased().
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingProcessor {

	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface IBillingHandler {
		void onProductPurchased(String productId);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IBillingHandler eventHandler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		eventHandler = handler;
		this.handler.post(new Runnable() {
			public void run() {
				if (eventHandler != null) {
					eventHandler.onBillingInitialized();
				}
			}
		});
	}

	/** TESTS ONLY: the next purchase of productId completes, as if the user had paid for it. */
	public static synchronized void markPurchased(String productId) {
		paid.add(productId);
	}

	/** TESTS ONLY: forgets every purchase, so that nothing is owned again. */
	public static synchronized void clearPurchases() {
		paid.clear();
		owned.clear();
	}

	public boolean purchase(final String productId) {
		final boolean done;
		synchronized (BillingProcessor.class) {
			done = paid.remove(productId);
			if (done) {
				owned.add(productId);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				if (eventHandler == null) {
					return;
				}
				if (done) {
					eventHandler.onProductPurchased(productId);
				} else {
					eventHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
				}
			}
		});
		return done;
	}

	public boolean consumePurchase(String productId) {
		synchronized (BillingProcessor.class) {
			return owned.remove(productId);
		}
	}

	public boolean isPurchased(String productId) {
		synchronized (BillingProcessor.class) {
			return owned.contains(productId);
		}
	}

	public List<String> listOwnedProducts() {
		synchronized (BillingProcessor.class) {
			return new ArrayList<String>(owned);
		}
	}

	public List<String> listOwnedSubscriptions() {
		return new ArrayList<String>();
	}

	/** No purchase screen is ever started here, so no activity result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void release() {
		eventHandler = null;
	}
}
