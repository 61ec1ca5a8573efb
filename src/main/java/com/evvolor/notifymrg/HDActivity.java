/*
 * Edits the start and end of the alert window. The fields load the stored values or 8:00 and
 * 22:00; Save checks both against a 24-hour pattern, stores them only if both pass, then closes
 * the screen.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Quiet hours: NLService alerts only between "opentime" and "closetime" ("H:mm") while the
 * timed switch ("dingtime") is on.
 */
public class HDActivity extends Activity {
    private ImageView left_btn;
    private EditText opentime, closetime;
    private Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdset);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        opentime = (EditText) findViewById(R.id.opentime);
        closetime = (EditText) findViewById(R.id.closetime);
        save = (Button) findViewById(R.id.save);
        opentime.setText(SharePreferenceUtils.getInstance(this).readConfig("opentime", "8:00"));
        closetime.setText(SharePreferenceUtils.getInstance(this).readConfig("closetime", "22:00"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String open = opentime.getText().toString().trim();
                String close = closetime.getText().toString().trim();
                // Hour 0 to 23 with an optional leading zero and minute 00 to 59, matched against
                // the whole string: "8:00", "08:00" and "23:59" pass; "24:00", "8:0" and "8.00"
                // fail.
                String time = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
                // On failure nothing is stored and the screen stays open for correction; trimming
                // first lets " 8:00 " pass.
                if (!open.matches(time) || !close.matches(time)) {
                    Toast.makeText(HDActivity.this, "时间格式不正确,例如 8:00", Toast.LENGTH_LONG).show();
                    return;
                }
                SharePreferenceUtils.getInstance(HDActivity.this).writeConfig("opentime", open);
                SharePreferenceUtils.getInstance(HDActivity.this).writeConfig("closetime", close);
                Toast.makeText(HDActivity.this, "已保存", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back discards unsaved edits.
                finish();
            }
        });
    }
}
