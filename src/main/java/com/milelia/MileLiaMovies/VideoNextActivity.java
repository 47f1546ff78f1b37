package com.milelia.MileLiaMovies;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.tellalin.videodemo.R;

/**
 * Opened by VideoActivity when no video is available; it says so.
 */
public class VideoNextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_next);
	}
}
