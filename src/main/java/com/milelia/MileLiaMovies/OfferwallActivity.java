/*
 * Offerwall screen that asks the shared PokktManager for coins in three ways: a plain request, a
 * request for pending coins, or a request capped at a typed number of points. It keeps a running
 * points total, loads it from the MyPrefs preferences at creation, shows it on screen and writes
 * it back on every update. Coin results arrive through TellalinCallBackReceiver. The receiver is
 * registered in onCreate with this activity as listener and unregistered in onDestroy, and it
 * calls onBroadcastReceive to add earned points.
 */
package com.milelia.MileLiaMovies;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pokktsdk.PokktManager;
import com.tellalin.videodemo.R;

public class OfferwallActivity extends Activity implements BroadcastListener {

    EditText edt_points;
    CheckBox chbox_close_success;
    PokktManager tellalinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerwall);
        tellalinManager = AppInstance.getInstance(this);
        edt_points = findViewById(R.id.edt_max_points);
        chbox_close_success = findViewById(R.id.chk_close_on_success);
        // Tapping the field makes it focusable, in touch mode too, so it can take keyboard input.
        edt_points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_points.setFocusable(true);
                edt_points.setFocusableInTouchMode(true);
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox state goes with each coin request made from this screen.
                tellalinManager.getCoins(OfferwallActivity.this, chbox_close_success.isChecked());
            }
        });
        findViewById(R.id.button_incomplete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tellalinManager.getPendingCoins(OfferwallActivity.this);
            }
        });
        findViewById(R.id.button_max).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed text is passed on unparsed. An empty field only shows a prompt, and
                // any exception from the request shows the "valid points" toast instead.
                String temp = edt_points.getText().toString();
                try {
                    if (!temp.equals("")) {
                        tellalinManager.getCoins(OfferwallActivity.this, temp, chbox_close_success.isChecked());
                    } else {
                        Toast.makeText(OfferwallActivity.this, "Please enter points", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(OfferwallActivity.this, "Please enter valid points", Toast.LENGTH_LONG).show();
                }
            }
        });

        // A new instance starts at 0, so the saved total is loaded here; a saved value of 0 leaves
        // it at 0.
        if (points == 0) {
            points = getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("points", 0);
        }
        updateUI();
        TellalinCallBackReceiver.registerBroadcastReceiver(this, this);
    }

    /**
     * Running total; updateUI persists every change.
     */
    int points = 0;

    void updateUI() {
        ((TextView) findViewById(R.id.points)).setText("Points earned: " + points);
        // commit writes synchronously. VideoActivity reads and writes the same MyPrefs "points"
        // key, so both screens share one total.
        getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().putInt("points", points).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TellalinCallBackReceiver.unregisterBroadcastReceiver(this);
    }

    @Override
    public void onBroadcastReceive(int points) {
        // -1 marks a failed request and leaves the total alone. For example, 50 added to a total
        // of 20 shows and saves 70.
        if (points != -1) {
            this.points += points;
            updateUI();
        }

    }
}
