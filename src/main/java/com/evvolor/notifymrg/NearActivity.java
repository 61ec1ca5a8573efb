package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.evvolor.xuanfu.Constants;
import com.evvolor.xuanfu.FloatWindowService;
import com.evvolor.xuanfu.MyWindowManager;

public class NearActivity extends Activity {
    private TextView tx1, tx2, tx3, tx4;
    private Button startxf, startqf, myhfc, close;
    private ImageView left_btn;
    private String hd = "";
    private Intent intent;
    private EditText bxqun = null, zongjia, cxgl, bzgl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearqj);
        tx1 = findViewById(R.id.tx1);
        tx2 = findViewById(R.id.tx2);
        tx3 = findViewById(R.id.tx3);
        tx4 = findViewById(R.id.tx4);
        startxf = findViewById(R.id.startxf);
        left_btn = findViewById(R.id.left_btn);
        startqf = findViewById(R.id.startqf);
        myhfc = findViewById(R.id.myhfc);
        close = findViewById(R.id.close);
        bxqun = findViewById(R.id.bxqun);
        zongjia = findViewById(R.id.zongjia);
        cxgl = findViewById(R.id.cxgl);
        bzgl = findViewById(R.id.bzgl);
        bxqun.setText(SharePreferenceUtils.getInstance(NearActivity.this).readConfig("gjc", "同学#同事"));
        zongjia.setText(SharePreferenceUtils.getInstance(NearActivity.this).readIntConfig("second", 2) + "");
        hd = SharePreferenceUtils.getInstance(NearActivity.this).readConfig("huadong", "上滑");
        if (hd.equals("上滑")) {
            tx1.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
            tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
        }
        if (hd.equals("下滑")) {
            tx2.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
            tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
        }
        if (hd.equals("左滑")) {
            tx3.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
            tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
        }
        if (hd.equals("右滑")) {
            tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
            tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
        }
        tx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx1.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                SharePreferenceUtils.getInstance(NearActivity.this).writeConfig("huadong", "上滑");
            }
        });
        tx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                SharePreferenceUtils.getInstance(NearActivity.this).writeConfig("huadong", "下滑");
            }
        });
        tx3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                SharePreferenceUtils.getInstance(NearActivity.this).writeConfig("huadong", "左滑");
            }
        });
        tx4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
                SharePreferenceUtils.getInstance(NearActivity.this).writeConfig("huadong", "右滑");
            }
        });
        startxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (MyApplication.isFloat) {
                    Intent intent = new Intent(NearActivity.this, FloatWindowService.class);
                    stopService(intent);
                    MyWindowManager.getInstance().removeAllWindow(getApplicationContext());
                    MyApplication.isFloat = false;
                    SharePreferenceUtils.getInstance(NearActivity.this).writeBolConfig("isoff", false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.permission_alert), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, Constants.OVERLAY_PERMISSION_REQ_CODE);
                    } else {
                        Intent intent = new Intent(NearActivity.this, FloatWindowService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            MyApplication.isFloat = true;
                            startService(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "当前手机不支持", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        startqf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int zhang;
                try {
                    zhang = Integer.parseInt(zongjia.getText().toString());
                } catch (NumberFormatException e) {
                    // 非数字输入按无效处理
                    zhang = 0;
                }
                if (hd.equals("") || zhang <= 0) {
                    Toast.makeText(getApplicationContext(), "输入不正确,请检查！", Toast.LENGTH_LONG).show();
                } else {
                    SharePreferenceUtils.getInstance(NearActivity.this).writeIntConfig("second", zhang);
                    intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    startActivity(intent);
                    AutoReplyService.isdigui = true;
                    AutoReplyService.pbcwg = true;
                }
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AutoReplyService.pbcwg = false;
    }
}
