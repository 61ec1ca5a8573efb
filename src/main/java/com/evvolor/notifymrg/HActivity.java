/*
 * Edits the reply text and shows whether AutoReplyService is enabled. onCreate loads "hfc" or a
 * default greeting, Save stores the trimmed text, and Open sends the user to the system
 * accessibility settings. onResume reads the setting again each time the screen returns, so the
 * status is current after coming back from there.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Auto reply: the text "hfc" that AutoReplyService types into a WeChat chat, and whether that
 * accessibility service is switched on.
 */
public class HActivity extends Activity {
    private ImageView left_btn;
    private EditText hfc;
    private Button save, open;
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hfset);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        hfc = (EditText) findViewById(R.id.hfc);
        save = (Button) findViewById(R.id.save);
        open = (Button) findViewById(R.id.open);
        state = (TextView) findViewById(R.id.state);
        String text = SharePreferenceUtils.getInstance(this).readConfig("hfc", "");
        // The default greeting only fills the field; it is stored when the user presses Save.
        hfc.setText(text.equals("") ? "您好！有什么可以为您服务？" : text);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces alone are stored as "", which shows the default again next
                // time.
                SharePreferenceUtils.getInstance(HActivity.this).writeConfig("hfc", hfc.getText().toString().trim());
                Toast.makeText(HActivity.this, "已保存", Toast.LENGTH_LONG).show();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A ':'-separated list of the enabled services' component names, or null when none is set.
        String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName cn = new ComponentName(this, AutoReplyService.class);
        // Both forms are checked because an entry may be written as "package/package.Class" or
        // "package/.Class"; the match is a substring test.
        if (enabled != null && (enabled.contains(cn.flattenToString()) || enabled.contains(cn.flattenToShortString()))) {
            state.setTextColor(Color.GREEN);
            state.setText("自动回复服务已开启");
        } else {
            state.setTextColor(Color.RED);
            state.setText("自动回复服务未开启,请点击下方按钮开启");
        }
    }
}
