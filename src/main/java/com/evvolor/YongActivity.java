package com.evvolor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evvolor.notifymrg.R;

/**
 * Instructions (使用说明): how to set the app up, a text screen.
 */
public class YongActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected int layout() {
        return R.layout.yong;
    }
}
