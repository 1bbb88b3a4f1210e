// Stand-in for the Play billing sample's IabHelper (package util): no store, no network, no key
// check. Nothing is owned unless a test calls IabHelper.setOwned(sku, true) (static, empty by
// default; setOwned(sku, false) removes it again). Setup always succeeds; queryInventoryAsync
// reports a purchased (state 0) Purchase for each owned sku only; launchPurchaseFlow succeeds for
// an owned sku and otherwise fails with response 1 "User canceled" and a null purchase. Answers
// are posted to the main looper, as the real helper answers later. handleActivityResult always
// returns false. After dispose() nothing more is done or delivered. Logs with tag "IabHelper".
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private static final Set<String> owned = new HashSet<String>();

	/** Test hook: marks a product as owned (or not) in the stand-in store. */
	public static void setOwned(String sku, boolean isOwned) {
		if (isOwned) {
			owned.add(sku);
		} else {
			owned.remove(sku);
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (disposed) return;
		Log.d("IabHelper", "startSetup");
		final IabResult result = new IabResult(0, "Setup successful.");
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		if (disposed) return;
		final Inventory inv = new Inventory();
		for (String sku : owned) {
			inv.addPurchase(new Purchase(sku, 0));
		}
		Log.d("IabHelper", "queryInventory owned=" + owned);
		final IabResult result = new IabResult(0, "Inventory refresh successful.");
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		if (disposed) return;
		final IabResult result;
		final Purchase purchase;
		if (owned.contains(sku)) {
			result = new IabResult(0, "Success");
			purchase = new Purchase(sku, 0);
		} else {
			result = new IabResult(1, "User canceled");
			purchase = null;
		}
		Log.d("IabHelper", "launchPurchaseFlow " + sku + " -> " + (purchase != null ? "purchased" : "unpaid"));
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		if (disposed) return;
		disposed = true;
		Log.d("IabHelper", "dispose");
	}

	// A callback posted before dispose() is dropped if dispose() runs before it is delivered.
	private void post(final Runnable callback) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) callback.run();
			}
		});
	}
}
