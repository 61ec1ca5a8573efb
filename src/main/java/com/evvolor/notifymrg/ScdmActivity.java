/*
 * Runs a full-screen scrolling-text display. A settings panel collects the text, its size, the
 * scroll speed, the text colour and the background colour. The SeekBar listeners and the
 * colour-picker dialog only write the shared fields bgcolors, mSpiderColor, speedsd and textsize.
 * Nothing reaches the display until start is pressed, which reads all of them at once, hides the
 * panel and hands the values to MyTextView to scroll. The back key reverses start, and it finishes
 * the activity only when the panel is already showing.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvolor.widget.MyTextView;
import com.evvolor.widget.colorpicker.OnColorChangedListener;
import com.evvolor.widget.colorpicker.spider.ColorPickerView;

public class ScdmActivity extends Activity {
	private SeekBar sbys,sbyl;
	TextView wzys,start,bjys;
	LinearLayout bgcol,wzcol;
	RelativeLayout dmbg;
	/**
	 * Until a SeekBar moves, speed stays 10 and text size 100; a background left unpicked stays 0,
	 * the text colour white.
	 */
	private int bgcolors,speedsd=10,mSpiderColor=Color.WHITE,textsize=100;
	MyTextView myTextView;
	EditText wenzi;
	LinearLayout shezhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView, because Android rejects
		// requestWindowFeature once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.scdm);
		sbys=(SeekBar)findViewById(R.id.sbys);
		sbyl=(SeekBar)findViewById(R.id.sbyl);
		bgcol=(LinearLayout)findViewById(R.id.bgcol);
		wzcol=(LinearLayout)findViewById(R.id.wzcol);
		start=(TextView)findViewById(R.id.start);
		bjys=(TextView)findViewById(R.id.bjys);
		shezhi=(LinearLayout)findViewById(R.id.shezhi);
		dmbg=(RelativeLayout)findViewById(R.id.dmbg);
		myTextView=(MyTextView)findViewById(R.id.mytext);
		wenzi=(EditText)findViewById(R.id.wenzi);
		wzys=(TextView)findViewById(R.id.wzys);
		
		start.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A stored 0 means no background was picked, so the display falls back to red. A
				// picked colour whose int value is 0 (fully transparent black) also lands here.
				if(bgcolors==0){
					dmbg.setBackgroundColor(Color.RED);
				}
				else{
					dmbg.setBackgroundColor(bgcolors);
				}
				shezhi.setVisibility(View.GONE);
				// Size and text are set before init and startScroll, so the scroller starts with
				// the current settings. The trimmed text is also kept in paotext.
				myTextView.setTextSize(textsize);
				myTextView.setVisibility(View.VISIBLE);
				paotext=wenzi.getText().toString().trim();
				myTextView.setText(paotext);
				myTextView.init(getWindowManager());
				myTextView.startScroll(mSpiderColor,speedsd);
			}
		});
		bgcol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDia("背景颜色选择",1);
			}
		});
		wzcol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDia("文字颜色选择",2);
			}
		});
		sbyl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {	}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) { }
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
				// Progress is stored on every change, including changes not made by the user. It
				// is used unscaled as the speed at the next start.
				speedsd=arg1;
			}
		});
		sbys.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {	}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) { }
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,boolean arg2) {
				textsize=arg1;
			}
		});
	}

	/**
	 * Opens a colour picker whose changes apply at once. Type 2 sets the text colour and any other
	 * type sets the background, and the matching swatch view is repainted. The dialog has no
	 * buttons, so closing it keeps the last colour chosen.
	 */
	private void createDia(String title,final int type){
		final View textEntryView = getLayoutInflater().inflate(R.layout.colorssel, null);
		ColorPickerView colorView=(ColorPickerView) textEntryView.findViewById(R.id.color_picker_view);
		colorView.addOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if(type==2){
					mSpiderColor= color;
					wzys.setBackgroundColor(mSpiderColor);
				}else{
					bgcolors= color;
					bjys.setBackgroundColor(bgcolors);
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);  
		builder.setView(textEntryView);
		Dialog dialog=builder.create();
		dialog.show();
	}
	
	private String paotext;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. From the settings panel it finishes the activity. Otherwise it
		// brings the panel back, hides the scroller and resets the background to white, ready for
		// another start.
		if (keyCode == KeyEvent.KEYCODE_BACK  ) {
			if(shezhi.getVisibility()==View.VISIBLE){
				finish();
			}else{
				dmbg.setBackgroundColor(Color.WHITE);
				shezhi.setVisibility(View.VISIBLE);
				myTextView.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
