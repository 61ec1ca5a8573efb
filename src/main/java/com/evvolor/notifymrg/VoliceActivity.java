/*
 * Sets up the reminder sound. The screen toggles a saved repeat-reminder flag, restores the
 * default ringtone choice, and sets the ringtone volume with a seek bar. One MediaPlayer built
 * from the bundled lings sound previews the tone whenever the reset button or the slider is used,
 * and onDestroy releases it. All three settings are kept in SharePreferenceUtils under the keys
 * cftx, musicsel and lingyin.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

public class VoliceActivity extends Activity {

    private ImageView left_btn;
    private SeekBar moling;
    private Button remous_mo;
    private MediaPlayer mMediaPlayer1;
    private Button tx_cf;
    private boolean iscftx = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voliceset);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        moling = (SeekBar) findViewById(R.id.moling);
        remous_mo = (Button) findViewById(R.id.remous_mo);
        tx_cf = (Button) findViewById(R.id.tx_cf);
        iscftx = SharePreferenceUtils.getInstance(VoliceActivity.this).readBolConfig("cftx", false);
        mMediaPlayer1 = MediaPlayer.create(this, R.raw.lings);


        if (iscftx) {
            tx_cf.setText("重复提醒已开启");
        } else {
            tx_cf.setText("重复提醒未开启");
        }


        tx_cf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Re-reads the stored flag on each click instead of trusting the field, so every
                // tap flips whatever value is actually saved.
                iscftx = SharePreferenceUtils.getInstance(VoliceActivity.this).readBolConfig("cftx", false);



                if (iscftx) {
                    SharePreferenceUtils.getInstance(VoliceActivity.this).writeBolConfig("cftx", false);
                    tx_cf.setText("重复提醒未开启");
                } else {
                    SharePreferenceUtils.getInstance(VoliceActivity.this).writeBolConfig("cftx", true);
                    tx_cf.setText("重复提醒已开启");
                }

            }
        });

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remous_mo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the saved musicsel choice, then previews the bundled sound unless it is
                // already playing.
                SharePreferenceUtils.getInstance(VoliceActivity.this).writeConfig("musicsel", "");
                Toast.makeText(VoliceActivity.this, "已恢复默认铃声", Toast.LENGTH_LONG).show();

                if (!mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.start();
                }


            }
        });

        // The volume is stored as a float string and the slider works at ten times that scale. For
        // example, "0.7" gives progress 7, and the default "1" gives 10.
        int s = (int) (Float.parseFloat(SharePreferenceUtils.getInstance(VoliceActivity.this).readConfig("lingyin", "1")) * 10);


        // The progress is set before the listener is attached, so opening the screen neither
        // starts playback nor rewrites lingyin.
        moling.setProgress(s);
        moling.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mMediaPlayer1.isPlaying()) {
                    mMediaPlayer1.start();
                }
                // Converts back to the stored scale: progress 7 becomes 0.7f, applied to both
                // channels and saved as "0.7".
                float ven = progress / 10f;
                mMediaPlayer1.setVolume(ven, ven);

                SharePreferenceUtils.getInstance(VoliceActivity.this).writeConfig("lingyin", ven + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MediaPlayer.create returns null when the sound cannot be loaded, so release is guarded.
        if (mMediaPlayer1 != null) {
            mMediaPlayer1.release();
        }
    }
}
