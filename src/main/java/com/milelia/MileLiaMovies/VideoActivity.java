/*
 * Video ad screen that starts incentivised or non-incentivised video campaigns through the shared
 * PokktManager. It keeps the same MyPrefs points total as OfferwallActivity. The first two buttons
 * are made visible when a video is available, either at once or when the SDK reports its download
 * done, and onResume hides them while none is available. The third button plays a video and
 * attaches a gratification listener if one is available; otherwise it opens VideoNextActivity.
 * Earned points come back through TellalinCallBackReceiver into onBroadcastReceive.
 */
package com.milelia.MileLiaMovies;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pokktsdk.DownloadCompleteListener;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.VideoGratifiedListener;
import com.app.pokktsdk.model.VideoResponse;
import com.app.util.Logger;
import com.tellalin.videodemo.R;

public class VideoActivity extends Activity implements BroadcastListener {
	PokktManager tellalinManager;
	Button btnIncent;
	Button btnNonIncent;
	Button btnWithoutIntent;
	EditText edt_points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
		tellalinManager = AppInstance.getInstance(this);
		// Applied to the shared manager, so the setting also holds for other screens that use it.
		tellalinManager.setSkipVideo(true);
		btnIncent = findViewById(R.id.button_video);
		btnNonIncent = findViewById(R.id.button_video_non_incent);
		btnWithoutIntent = findViewById(R.id.button_video_without_intent);

		btnIncent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The boolean picks the incentivised campaign. This screen stays open, keeping its
				// receiver registered for the reward broadcast.
				tellalinManager.playVideoCampaign(true, "TellalinSample");
			}
		});
		btnNonIncent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tellalinManager.playVideoCampaign(false, "TellalinSample");
				// Finishing also runs onDestroy, which unregisters the receiver.
				finish();
			}
		});
		btnWithoutIntent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tellalinManager.isVideoAvailable()) {
					tellalinManager.playVideoCampaign(false, "TellalinSample");
					// The listener is attached after play starts. It only toasts on status "1" and
					// never changes the points total.
					setVideoGratifiedListener();
				} else {
					startActivity(new Intent(VideoActivity.this,
							VideoNextActivity.class));
				}
				// Runs in both branches, so this screen closes after any tap of this button.
				finish();
			}
		});

		// An exception from the availability check or the listener setup only prints a message,
		// and the buttons keep their layout visibility.
		try {
			if (!tellalinManager.isVideoAvailable()) {
				tellalinManager
						.setDownloadCompletionlListener(new DownloadCompleteListener() {
							public void onDownloadCompletion(int resultCode) {
								showButtons();
							}

							public void onDownloadFailed(String error) {
								Toast.makeText(VideoActivity.this, "video download error: "+error,
										Toast.LENGTH_LONG).show();
							}
						});
			} else {
				showButtons();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage()+"Sam");
		}
		// As in OfferwallActivity, a fresh instance loads the shared saved total.
		if (points == 0) {
			points = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt(
					"points", 0);
		}
		updateUI();
		TellalinCallBackReceiver.registerBroadcastReceiver(this, this);
	}

	void setVideoGratifiedListener() {
		tellalinManager.setVideoGratifiedListener(new VideoGratifiedListener() {

			@Override
			public void onVideoGratified(VideoResponse response) {
				// Calling equalsIgnoreCase on the literals gives false, not an exception, when the
				// response field is null.
				if ("1".equalsIgnoreCase(response.getCoinStatus())) {
					if (!"".equalsIgnoreCase(response.getTransactionId())) {
						Toast.makeText(
								VideoActivity.this,
								"Points earned "
										+ response.getCoins()
										+ " with transaction id "
										+ response.getTransactionId(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								VideoActivity.this,
								"Points earned " + response.getCoins(),
								Toast.LENGTH_LONG).show();
					}
					Logger.e("VideoGratifiedListener: Calling unity method");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		if (tellalinManager != null) {
			// This only hides the buttons; they are shown again only by the download listener or
			// by onCreate.
			if (!tellalinManager.isVideoAvailable()) {
				hideButtons();
			}
		}
		super.onResume();
	}

	int points = 0;

	void updateUI() {
		((TextView) findViewById(R.id.points)).setText("Points earned: "
				+ points);
		// Writes the same "points" key that OfferwallActivity uses.
		getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
				.putInt("points", points).commit();
	}

	private void showButtons() {
		btnIncent.setVisibility(View.VISIBLE);
		btnNonIncent.setVisibility(View.VISIBLE);
	}

	private void hideButtons() {
		btnIncent.setVisibility(View.GONE);
		btnNonIncent.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TellalinCallBackReceiver.unregisterBroadcastReceiver(this);
	}

	@Override
	public void onBroadcastReceive(int points) {
		// -1 is the receiver's failure value and leaves the total unchanged; any other value is
		// added and saved.
		if (points != -1) {
			this.points += points;
			updateUI();
		}
	}
}
