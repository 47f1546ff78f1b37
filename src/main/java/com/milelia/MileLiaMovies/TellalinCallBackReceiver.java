/*
 * Relays coin results sent as "tellalin_receiver" broadcasts to a single BroadcastListener.
 * registerBroadcastReceiver stores the listener and a new receiver in static fields, so each
 * registration replaces both. unregisterBroadcastReceiver removes whichever receiver was
 * registered last. onReceive reads the status, coins, transaction id and message extras and shows
 * a toast. It then passes the parsed coin count to the listener, or -1 for any status other than
 * "1".
 */
package com.milelia.MileLiaMovies;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.app.util.Logger;

public class TellalinCallBackReceiver extends BroadcastReceiver {
	/**
	 * Shared by every screen: only the most recently registered listener gets callbacks.
	 */
	static BroadcastListener mListener;
	static TellalinCallBackReceiver receiver;

	public TellalinCallBackReceiver(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public static void registerBroadcastReceiver(Context context,
			BroadcastListener listener) {
		try {
			mListener = listener;
			IntentFilter filter = new IntentFilter("tellalin_receiver");
			receiver = new TellalinCallBackReceiver(context);
			// From Android 13 a runtime receiver must declare whether it is exported. Older
			// versions instead limit senders to those holding the package's
			// DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, filter, context.getPackageName()
						+ ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void unregisterBroadcastReceiver(Context context) {
		try {
			// Unregisters the static receiver, not one tied to the given context. A failure, such
			// as one that is already unregistered, is only printed.
			context.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getExtras() != null
					&& intent.getAction().equals("tellalin_receiver")) {
				Bundle b = intent.getExtras();
				String coinStatus = b.getString("coin_status");
				String coins = b.getString("coins");
				String transaction_id = b.getString("transaction_id");
				String message = b.getString("message");
				// A missing extra or non-numeric coins throws inside the try and is only printed,
				// so the listener is not called.
				if (coinStatus.equals("1")) {
					Logger.e("inside Sam 2");
					if (!transaction_id.equals("")) {
						Toast.makeText(
								mContext,
								"Points earned " + coins
										+ " with transaction id "
										+ transaction_id, Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(mContext, "Points earned " + coins,
								Toast.LENGTH_LONG).show();
					}
					// For example, coins "25" gives 25 to the listener.
					mListener.onBroadcastReceive(Integer.parseInt(coins));
					Logger.e("inside Sam coins Earned " + coins);
				} else {
					Logger.e("inside Sam 3");
					Toast.makeText(mContext, "Request Failed. Error :" + message,
							Toast.LENGTH_LONG).show();
					mListener.onBroadcastReceive(-1);
				}
				// Removes the broadcast if it was sent sticky, so a later registration does not
				// receive it again.
				mContext.removeStickyBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
