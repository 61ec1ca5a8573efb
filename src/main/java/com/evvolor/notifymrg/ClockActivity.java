/*
 * Keeps the screen awake and redraws the time once a second: onCreate runs tick directly, and each
 * run reposts itself on handler until onDestroy removes it. A tap finishes the activity, which
 * leads to onDestroy.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Full-screen clock: the current time, redrawn every second; a tap closes it.
 */
public class ClockActivity extends Activity {
    private TextView clock;
    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Prints the time as hours, minutes and seconds, e.g. "09:05:07"; a new formatter is
            // built on every tick.
            clock.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.clock);
        clock = (TextView) findViewById(R.id.clock);
        clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tick.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick, which would otherwise keep firing and hold on to the finished
        // activity.
        handler.removeCallbacks(tick);
    }
}
