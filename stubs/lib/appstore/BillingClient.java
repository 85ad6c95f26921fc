// Stand-in for the app store's billing client: the store is a host this machine lacks. Like the
// store, it answers a purchase later on the main thread; it answers "not paid" unless a test sets
// PAID, and then it hands back a made-up order id and token for the product. The backend asks it
// (confirms) whether a token stands for a payment it took, as a server asks the store.
package appstore;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
	/** Only tests may set this. */
	public static boolean PAID = false;
	/** Tokens of the payments taken and not yet confirmed to the backend, with their product. */
	private static final Map<String, String> TAKEN = new HashMap<String, String>();

	public interface PurchaseListener {
		/** purchase is null when the store took no payment. */
		void onPurchaseFinished(String sku, Purchase purchase);
	}

	public static class Purchase {
		public final String orderId;
		public final String token;
		public final long purchaseTime;

		Purchase(String orderId, String token, long purchaseTime) {
			this.orderId = orderId;
			this.token = token;
			this.purchaseTime = purchaseTime;
		}
	}

	/** True once for the token of a payment taken for this product. */
	public static boolean confirms(String token, String sku) {
		synchronized (TAKEN) {
			if (sku == null || !sku.equals(TAKEN.get(token)))
				return false;
			TAKEN.remove(token);
			return true;
		}
	}

	public static void purchase(final String sku, final PurchaseListener listener) {
		final Purchase bought = PAID ? new Purchase("order-" + UUID.randomUUID(), UUID.randomUUID().toString(),
				System.currentTimeMillis()) : null;
		if (bought != null) {
			synchronized (TAKEN) {
				TAKEN.put(bought.token, sku);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(sku, bought);
			}
		});
	}
}
