/*
 * An Android screen for editing settings stored through SharePreferenceUtils. At startup, four
 * text fields are filled from string preferences, and three toggle buttons and two swatches are
 * set from stored flags and the "pifu" value. Toggles and swatches write their new state at once
 * when tapped. The four text fields are saved only when left_btn or right_textview is tapped, and
 * both of those handlers then finish the activity. Leaving the screen any other way drops the text
 * edits.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class GJCAdActivity extends Activity {
	private ImageView left_btn;
	private EditText doublegjc,doublegjc2,doublegjc3,singgjc,guolvgjc;
	private Button doubleoff,guolv,zimu,sms;
	private TextView right_textview, tx5, tx6;
	private LinearLayout doublelist,guolvlist;
	/**
	 * Raw stored strings, read once in onCreate only to fill the text fields.
	 */
	private String liagjc, liagjc2, liagjc3, guolvci;
	/**
	 * Start-up copies of the two stored flags; the click handlers re-read storage instead of
	 * trusting these.
	 */
	private boolean isoff=false, islv=false;;
	private LinearLayout smssm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjcad);
		left_btn=(ImageView) findViewById(R.id.left_btn);
		doubleoff=(Button) findViewById(R.id.doubleoff);
		sms=(Button) findViewById(R.id.sms);
		smssm=(LinearLayout) findViewById(R.id.smssm);
		zimu=(Button) findViewById(R.id.zimu);
		tx5 = (TextView) findViewById(R.id.tx5);
		tx6 = (TextView) findViewById(R.id.tx6);
		guolv=(Button) findViewById(R.id.guolv);
		doublegjc=(EditText) findViewById(R.id.doublegjc);
		doublegjc2=(EditText) findViewById(R.id.doublegjc2);
		doublegjc3=(EditText) findViewById(R.id.doublegjc3);
		singgjc=(EditText) findViewById(R.id.singgjc);
		guolvgjc=(EditText) findViewById(R.id.guolvgjc);
		right_textview=(TextView) findViewById(R.id.right_textview);
		doublelist=(LinearLayout) findViewById(R.id.doublelist);
		guolvlist=(LinearLayout) findViewById(R.id.guolvlist);
		// readBolConfig falls back to false when "isLow" has never been written, so a fresh
		// install shows the second label.
		if (SharePreferenceUtils.getInstance(GJCAdActivity.this)
				.readBolConfig("isLow", false)){
			zimu.setText("已开启忽略大小写");
		}else {
			zimu.setText("未开启忽略大小写");
		}
		
		// Each field is trimmed before saving, so a field holding only spaces is stored as "". The
		// next onCreate then shows the sample text again (see the equals("") checks below).
		left_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String bia=doublegjc.getText().toString().trim();
				String bia2=doublegjc2.getText().toString().trim();
				String bia3=doublegjc3.getText().toString().trim();
				
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc", bia);
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc2", bia2);
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc3", bia3);
				String bigjc3=guolvgjc.getText().toString().trim();
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("guolvgjc", bigjc3);
				GJCAdActivity.this.finish();
			}
		});
		// The second argument only covers a missing key; a key saved as "" still comes back empty,
		// which the checks below handle.
		liagjc=SharePreferenceUtils.getInstance(GJCAdActivity.this).readConfig("doublegjc", "关键词1#关键词2");
		liagjc2=SharePreferenceUtils.getInstance(GJCAdActivity.this).readConfig("doublegjc2", "关键词3#关键词4");
		liagjc3=SharePreferenceUtils.getInstance(GJCAdActivity.this).readConfig("doublegjc3", "关键词5#关键词6");
		guolvci=SharePreferenceUtils.getInstance(GJCAdActivity.this).readConfig("guolvgjc", "推荐#图片");
		// For example, after saving a blank first field, liagjc is "" and doublegjc shows
		// "关键词1#关键词2" instead of an empty box.
		if (liagjc.equals("")){
			doublegjc.setText("关键词1#关键词2");
		}else {
			doublegjc.setText(liagjc);
		}
		if (liagjc2.equals("")){
			doublegjc2.setText("关键词3#关键词4");
		}else {
			doublegjc2.setText(liagjc2);
		}
		if (liagjc3.equals("")){
			doublegjc3.setText("关键词5#关键词6");
		}else {
			doublegjc3.setText(liagjc3);
		}
		if (guolvci.equals("")){
			guolvgjc.setText("推荐#图片");
		}else {
			guolvgjc.setText(guolvci);
		}
		

		
		
		// Same save-and-close steps as left_btn, so either control stores all four fields under
		// the same keys before finishing.
		right_textview.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				String bia=doublegjc.getText().toString().trim();
				String bia2=doublegjc2.getText().toString().trim();
				String bia3=doublegjc3.getText().toString().trim();
				
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc", bia);
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc2", bia2);
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("doublegjc3", bia3);
				String bigjc3=guolvgjc.getText().toString().trim();
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig("guolvgjc", bigjc3);
				GJCAdActivity.this.finish();
			}
		});
		// These flags decide the initial visibility of the two panels and the button labels. A
		// hidden panel uses GONE, so it takes no layout space.
		isoff=SharePreferenceUtils.getInstance(GJCAdActivity.this)
				.readBolConfig("doublelist", false);
		islv = SharePreferenceUtils.getInstance(GJCAdActivity.this)
				.readBolConfig("guolvlist", false);
		if (isoff) {
			doublelist.setVisibility(View.VISIBLE);
			doubleoff.setText("已开启");
		} else {
			doublelist.setVisibility(View.GONE);
			doubleoff.setText("未开启多关键词联合提醒");
		}
		if (islv) {
			guolvlist.setVisibility(View.VISIBLE);
			guolv.setText("已开启");
		} else {
			guolvlist.setVisibility(View.GONE);
			guolv.setText("未开启关键词过滤");
		}
		
		// The click reads the stored flag, not the cached field, then writes its opposite. For
		// example, stored false becomes true, the label changes and doublelist becomes visible.
		// The next tap reads true and hides the panel again.
		doubleoff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isoff = SharePreferenceUtils.getInstance(GJCAdActivity.this)
						.readBolConfig("doublelist", false);
				if (isoff){
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("doublelist", false);
					doubleoff.setText("未开启多关键词提醒");
					doublelist.setVisibility(View.GONE);
				}else{
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("doublelist", true);
					doubleoff.setText("已开启");
					doublelist.setVisibility(View.VISIBLE);
				}
			}
		});
		// Same read-flip-write toggle as doubleoff, applied to the "guolvlist" key and the
		// guolvlist panel.
		guolv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				islv = SharePreferenceUtils.getInstance(GJCAdActivity.this)
						.readBolConfig("guolvlist", false);
				if (islv){
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("guolvlist", false);
					guolv.setText("未开启关键词过滤");
					guolvlist.setVisibility(View.GONE);
				}else{
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("guolvlist", true);
					guolv.setText("已开启");
					guolvlist.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// There is no cached field for "isLow"; storage alone holds the state, and only the label
		// is updated here.
		zimu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SharePreferenceUtils.getInstance(GJCAdActivity.this)
						.readBolConfig("isLow", false)){
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("isLow", false);
					zimu.setText("未开启忽略大小写");
				}else {
					SharePreferenceUtils.getInstance(GJCAdActivity.this).writeBolConfig("isLow", true);
					zimu.setText("已开启忽略大小写");
				}
			}
		});
		
		// This only reveals smssm; no handler here hides it again, so it stays shown until the
		// activity is recreated.
		sms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				smssm.setVisibility(View.VISIBLE);
			}
		});
		
		
		// Only the exact value "红" (also the default when the key is absent) takes the first
		// branch. Any other stored value, including "白", highlights tx6 instead.
		if (SharePreferenceUtils.getInstance(GJCAdActivity.this).readConfig("pifu", "红").equals("红")) {
			tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
			tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
		} else {
			tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
			tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
		}

		tx5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the value the start-up check compares against, then swaps the two
				// backgrounds so the change shows immediately without rereading storage.
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig(
						"pifu", "红");
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				Toast.makeText(GJCAdActivity.this, "已更换为红色,请在历史记录查看", Toast.LENGTH_LONG).show();
			}
		});
		tx6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the tx5 handler: stores "白", which the start-up check treats as the
				// non-"红" case, and moves the highlight to tx6.
				SharePreferenceUtils.getInstance(GJCAdActivity.this).writeConfig(
						"pifu", "白");
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				Toast.makeText(GJCAdActivity.this, "已更换为白色,请在历史记录查看", Toast.LENGTH_LONG).show();
			}
		});
	}
}
