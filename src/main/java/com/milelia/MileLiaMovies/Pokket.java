/*
 * Main menu screen. It labels the app with "v" plus the package's versionName and creates the
 * shared PokktManager if no screen has done so yet. Its two buttons open the offerwall screen and
 * the video screen.
 */
package com.milelia.MileLiaMovies;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.pokktsdk.PokktManager;
import com.tellalin.videodemo.R;

public class Pokket extends Activity {

	PokktManager tellalinManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apppage);
		// If the package lookup fails, the label shows just "v".
		String versionName = "v";
		try {
			versionName += getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tvVersion)).setText(versionName);
		tellalinManager = AppInstance.getInstance(this);
		findViewById(R.id.button_offerwall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap starts a new screen on top, and this menu stays underneath in
						// the back stack.
						startActivity(new Intent(Pokket.this,
								OfferwallActivity.class));
					}
				});
		findViewById(R.id.button_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Pokket.this,
								VideoActivity.class));
					}
				});
	}
}
