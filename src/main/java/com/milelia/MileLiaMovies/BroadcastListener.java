/*
 * Callback for coin results from TellalinCallBackReceiver; -1 means the request failed.
 */
package com.milelia.MileLiaMovies;

public interface BroadcastListener{
	void onBroadcastReceive(int points);
	
}
