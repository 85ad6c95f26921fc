package appstore;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the app store's billing client: the store is a host this machine lacks. Like the
 * store, it answers a purchase later on the main thread; it answers "not paid" unless a test sets
 * PAID, and then it hands back a made-up order id and token for the product.
 */
public class BillingClient {
	/** Only tests may set this. */
	public static boolean PAID = false;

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

	public static void purchase(final String sku, final PurchaseListener listener) {
		final boolean paid = PAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(sku, paid ? new Purchase("order-" + UUID.randomUUID(),
						UUID.randomUUID().toString(), System.currentTimeMillis()) : null);
			}
		});
	}
}
