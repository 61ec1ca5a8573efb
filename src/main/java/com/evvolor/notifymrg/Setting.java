/*
 * Builds a settings screen whose switches and rows mirror flags kept through SharePreferenceUtils:
 * onCreate reads most flags once to set each switch and its green or red status label, and most
 * listeners write the flag back when the user flips it. Listeners are attached only after every
 * switch has been restored, so loading the stored state never goes through a write. The stored day
 * count, kept as a string, gates the phone switch and several rows. The SMS and phone switches go
 * through a runtime permission request, and their flags are stored only in
 * onRequestPermissionsResult once every permission is held. Dialogs handle voice-pack deletion,
 * app reset, restart, reply text and SIM choice.
 */
package com.evvolor.notifymrg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvolor.LogsActivity;
import com.evvolor.QunListActivity;
import com.evvolor.YongActivity;
import com.evvolor.html5.HTML5HDViewCustom;
import com.evvolor.push.SmsAndPhoneService;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;
import com.evvolor.widget.SwitchButton;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Activity holding all view references as fields so that the anonymous listeners created in
 * onCreate, and the permission callback, can update labels and reset switches after onCreate has
 * returned.
 */
public class Setting extends Activity {
	private RelativeLayout re_setting, baodu, re_dc, re_card_yl,re_find_password,re_zdhf,re_card_bag,re_card_bmd,re_shgj,re_shoucang,re_zxhd;
	private ImageView left_btn;
	private TextView tv_name, tv_fxid, isname, isopen, issinal, issintiao,isoff,isqunname, right_textview, hongbao, of_sms,
			hongbaotx, of_hand, of_tel, istiao, zd, newban, of_chongfu,slyy, tz,of_update,of_bd;
	private SwitchButton off_opentime,off_sinal, off_zd, off_open, off_qunname, offsin_tiao, off_name, off_hongbao, sms, hand, tel, off_hongbaotx,off_tz,offsin_cun,
			off_bqfh,off_slyy,chongfu;
	private RelativeLayout exit, re_game, re_other, re_myinfo, re_card_exit, re_xftz, re_sharqun, off_tiao, re_friend;
	/**
	 * Permissions requested with code 1 when the SMS switch is turned on;
	 * onRequestPermissionsResult checks each of these three before storing issms and starting
	 * SmsAndPhoneService.
	 */
	private String[] mPermission = { Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
	/**
	 * Single permission requested with code 2 for the phone switch; holding it leads to the SIM
	 * choice dialog and the stored tel flag.
	 */
	private String[] phone = { Manifest.permission.CALL_PHONE };
	/**
	 * Ringtone URI as a string, loaded from musicsel before the picker opens and overwritten with
	 * the picked URI in onActivityResult.
	 */
	private String myUriStr;
    /**
     * Day count as read from the days preference, kept as text and parsed with Integer.parseInt at
     * every gate; it is read only once per onCreate, so later writes to the preference do not
     * reach this field.
     */
    private String days = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adsetting);
		exit = (RelativeLayout) findViewById(R.id.exit);
		of_update = findViewById(R.id.of_update);
		re_zxhd = findViewById(R.id.re_zxhd);

		re_friend = findViewById(R.id.re_friend);
		hand = findViewById(R.id.hand);

		off_bqfh = findViewById(R.id.off_bqfh);
		tz = findViewById(R.id.tz);
		off_tz = findViewById(R.id.off_tz);

		sms = findViewById(R.id.sms);
		right_textview = (TextView) findViewById(R.id.right_textview);
		issintiao = findViewById(R.id.issintiao);

		// Created here because checkDeviceStatus and getHD show and dismiss this same instance
		// around their requests.
		loadingDialog = new LoadingDialog(this);
		// Device identifier from SystemUtil, kept in the field and shown below on the serial
		// number line.
		xunihao = SystemUtil.getIMEI(this);
		tv_fxid = findViewById(R.id.tv_fxid);

		isqunname = findViewById(R.id.isqunname);
		of_tel = findViewById(R.id.of_tel);
		baodu = (RelativeLayout) findViewById(R.id.baodu);
		off_zd = findViewById(R.id.off_zd);
		off_name = findViewById(R.id.off_name);
		re_setting = (RelativeLayout) findViewById(R.id.re_setting);
		re_card_yl = (RelativeLayout) findViewById(R.id.re_card_yl);
		re_shgj = (RelativeLayout) findViewById(R.id.re_shgj);

		re_dc = (RelativeLayout) findViewById(R.id.re_dc);
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
		chongfu = findViewById(R.id.chongfu);

		off_qunname = findViewById(R.id.off_qunname);
		re_find_password = (RelativeLayout) findViewById(R.id.re_find_password);
		offsin_tiao = findViewById(R.id.offsin_tiao);

		off_open = (SwitchButton) findViewById(R.id.off_open);
		off_sinal = findViewById(R.id.off_sinal);
		offsin_cun = findViewById(R.id.offsin_cun);

		tv_name = (TextView) findViewById(R.id.tv_name);
		re_zdhf = (RelativeLayout) findViewById(R.id.re_zdhf);
		off_slyy = findViewById(R.id.off_slyy);
		slyy = findViewById(R.id.slyy);
		off_opentime = findViewById(R.id.off_opentime);


		re_card_bmd = (RelativeLayout) findViewById(R.id.re_card_bmd);
		re_sharqun = (RelativeLayout) findViewById(R.id.re_sharqun);
		re_other = (RelativeLayout) findViewById(R.id.re_other);

		re_game = (RelativeLayout) findViewById(R.id.re_game);
		re_card_exit = (RelativeLayout) findViewById(R.id.re_card_exit);
		re_card_bag = (RelativeLayout) findViewById(R.id.re_card_bag);
		off_tiao = (RelativeLayout) findViewById(R.id.off_tiao);

		re_myinfo = (RelativeLayout) findViewById(R.id.re_myinfo);
		off_hongbaotx = findViewById(R.id.off_hongbaotx);
		off_hongbao = findViewById(R.id.off_hongbao);

		tel = findViewById(R.id.tel);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		re_xftz = (RelativeLayout) findViewById(R.id.re_xftz);
		isoff = (TextView) findViewById(R.id.isoff);
		of_bd = (TextView) findViewById(R.id.of_bd);

		isopen = (TextView) findViewById(R.id.isopen);

		isname = (TextView) findViewById(R.id.isname);
		istiao = (TextView) findViewById(R.id.istiao);
		newban = (TextView) findViewById(R.id.newban);

		issinal = (TextView) findViewById(R.id.issinal);
		of_hand = (TextView) findViewById(R.id.of_hand);
		hongbaotx = (TextView) findViewById(R.id.hongbaotx);

		of_sms = (TextView) findViewById(R.id.of_sms);

		hongbao = (TextView) findViewById(R.id.hongbao);

		zd = (TextView) findViewById(R.id.zd);
		of_chongfu = (TextView) findViewById(R.id.of_chongfu);

		// A count above 1000 is shown with the permanent suffix and any other count in days; for
		// example "30" gives the model name followed by (30天), and "1001" gives the permanent
		// form.
		days = SharePreferenceUtils.getInstance(this).readConfig("days", "0");
		if (Integer.parseInt(days) > 1000) {
			tv_name.setText(SystemUtil.getSystemModel() + "(永久)");
		} else {
			tv_name.setText(SystemUtil.getSystemModel() + "(" + days + "天)");
		}

		tv_fxid.setText("序列号:" + xunihao);

		// Each block below reads one flag with its own default, then sets the label text and
		// colour (green for on, red for off) and, where there is one, the switch to match. isoff
		// has no switch; only the re_card_bag row changes it.
		if (SharePreferenceUtils.getInstance(this).readBolConfig("isoff", false)) {
			isoff.setTextColor(Color.GREEN);
			isoff.setText("正在运行");
		} else {
			isoff.setTextColor(Color.RED);
			isoff.setText("已经关闭");
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("isname", true)) {
			isname.setTextColor(Color.GREEN);
			isname.setText("已开启");
			off_name.setChecked(true);
		} else {
			isname.setTextColor(Color.RED);
			isname.setText("已关闭");
			off_name.setChecked(false);
		}

		// bqfh has no status label; only the switch reflects it.
		if (SharePreferenceUtils.getInstance(this).readBolConfig("bqfh", true)) {
			off_bqfh.setChecked(true);
		} else {
			off_bqfh.setChecked(false);
		}
		
		if (SharePreferenceUtils.getInstance(this).readBolConfig("issms", false)) {
			of_sms.setTextColor(Color.GREEN);
			of_sms.setText("已开启");
			sms.setChecked(true);
		} else {
			of_sms.setTextColor(Color.RED);
			of_sms.setText("已关闭");
			sms.setChecked(false);
		}
		// dingtime likewise drives only the switch; turning it on later also opens HDActivity.
		if (SharePreferenceUtils.getInstance(this).readBolConfig("dingtime", false)) {
			off_opentime.setChecked(true);
		} else {
			off_opentime.setChecked(false);
		}
		if (SharePreferenceUtils.getInstance(this).readBolConfig("voisopen", true)) {
			isopen.setTextColor(Color.GREEN);
			isopen.setText("已开启");
			off_open.setChecked(true);
		} else {
			isopen.setTextColor(Color.RED);
			isopen.setText("已关闭");
			off_open.setChecked(false);
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("tel", false)) {
			of_tel.setTextColor(Color.GREEN);
			of_tel.setText("已开启");
			tel.setChecked(true);
		} else {
			of_tel.setTextColor(Color.RED);
			of_tel.setText("已关闭");
			tel.setChecked(false);
		}
		if (SharePreferenceUtils.getInstance(this).readBolConfig("tz", false)) {
			tz.setTextColor(Color.GREEN);
			tz.setText("已开启");
			off_tz.setChecked(true);
		} else {
			tz.setTextColor(Color.RED);
			tz.setText("已关闭");
			off_tz.setChecked(false);
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("hand", false)) {
			of_hand.setTextColor(Color.GREEN);
			of_hand.setText("已开启");
			hand.setChecked(true);
		} else {
			of_hand.setTextColor(Color.RED);
			of_hand.setText("已关闭");
			hand.setChecked(false);
		}

		// ishf is stored as the text "true" or "false" rather than as a boolean, so it is read
		// with readConfig and compared as a string; the off_tiao row, the only writer here, keeps
		// to the same two strings.
		if (SharePreferenceUtils.getInstance(this).readConfig("ishf", "false").equals("true")) {
			istiao.setTextColor(Color.GREEN);
			istiao.setText("已开启");
		} else {
			istiao.setTextColor(Color.RED);
			istiao.setText("已关闭");
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("chongfu", true)) {
			of_chongfu.setTextColor(Color.GREEN);
			of_chongfu.setText("已开启");
			chongfu.setChecked(true);
		} else {
			of_chongfu.setTextColor(Color.RED);
			of_chongfu.setText("已关闭");
			chongfu.setChecked(false);
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("issinal", false)) {
			issinal.setTextColor(Color.GREEN);
			issinal.setText("已开启");
			off_sinal.setChecked(true);
		} else {
			issinal.setTextColor(Color.RED);
			issinal.setText("已关闭");
			off_sinal.setChecked(false);
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("issinaltiao", false)) {
			issintiao.setTextColor(Color.GREEN);
			issintiao.setText("已开启");
			offsin_tiao.setChecked(true);
		} else {
			issintiao.setTextColor(Color.RED);
			issintiao.setText("已关闭");
			offsin_tiao.setChecked(false);
		}

		if (SharePreferenceUtils.getInstance(this).readBolConfig("isqunm", false)) {
			isqunname.setTextColor(Color.GREEN);
			isqunname.setText("已开启");
			off_qunname.setChecked(true);
		} else {
			isqunname.setTextColor(Color.RED);
			isqunname.setText("已关闭");
			off_qunname.setChecked(false);
		}

		// zhendong, like isname, bqfh, voisopen and chongfu, defaults to true; the other boolean
		// flags read in onCreate default to false, so an empty store shows a mix of on and off
		// rows.
		if (SharePreferenceUtils.getInstance(this).readBolConfig("zhendong", true)) {
			zd.setTextColor(Color.GREEN);
			zd.setText("已开启");
			off_zd.setChecked(true);
		} else {
			zd.setTextColor(Color.RED);
			zd.setText("已关闭");
			off_zd.setChecked(false);
		}
		// The hbservice and hbtx flags are stored as the strings "1" and "0" with a default of
		// "1", so a missing key counts as on and any value other than "1" shows as off.
		String hbservice = SharePreferenceUtils.getInstance(this).readConfig("hbservice", "1");
		String hbtx = SharePreferenceUtils.getInstance(this).readConfig("hbtx", "1");

		if (hbservice.equals("1")) {
			hongbao.setTextColor(Color.GREEN);
			hongbao.setText("已开启");
			off_hongbao.setChecked(true);
		} else {
			hongbao.setText("已关闭");
			hongbao.setTextColor(Color.RED);
			off_hongbao.setChecked(false);
		}

		if (hbtx.equals("1")) {
			hongbaotx.setTextColor(Color.GREEN);
			hongbaotx.setText("已开启");
			off_hongbaotx.setChecked(true);
		} else {
			hongbaotx.setText("已关闭");
			hongbaotx.setTextColor(Color.RED);
			off_hongbaotx.setChecked(false);
		}
		// The switch mirrors the stored sincun value; this flag has no status label.
		boolean sincun = SharePreferenceUtils.getInstance(getApplication()).readBolConfig("sincun", false);
		if (sincun) {
			offsin_cun.setChecked(sincun);
		} else {
			offsin_cun.setChecked(sincun);
		}

		// Listeners are attached from here on, after every restoring setChecked call above, so
		// restoring the saved state runs no listener and causes no preference writes.
		re_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Setting.this, FriendsActivity.class);
				startActivity(intent);
			}
		});
		hand.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					of_hand.setTextColor(Color.RED);
					of_hand.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("hand", false);
				} else {
					of_hand.setTextColor(Color.GREEN);
					of_hand.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("hand", true);
				}
			}
		});
		
		off_bqfh.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
					// Stores the new value, then sets the switch to the state it already reports.
					if(isChecked){
						SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("bqfh", true);
					}else{
						SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("bqfh", false);
					}
							off_bqfh.setChecked(isChecked);
			}
		});


		
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		
		// Turning the phone switch off stores false at once; turning it on stores nothing here,
		// because the tel flag is written only after the permission check succeeds for request
		// code 2.
		tel.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					of_tel.setTextColor(Color.RED);
					of_tel.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("tel", false);
				} else {
					// A days value of 0 or below, for example the default "0", shows the
					// members-only toast and sets the switch back off instead of requesting the
					// permission.
					if (Integer.parseInt(days) > 0) {
						// Below API 23 no request is made, so the switch shows on while the label
						// and stored flag stay unchanged.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							ActivityCompat.requestPermissions(Setting.this, phone, 2);
						}
					} else {
						Toast.makeText(Setting.this, "会员专享功能！", Toast.LENGTH_LONG).show();
						tel.setChecked(false);
					}

				}

			}
		});
		
		sms.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				// Turning off stores false and stops SmsAndPhoneService right away; turning on
				// waits for the request code 1 result, whose handler stores true and starts the
				// service.
				if (!isChecked) {
					of_sms.setTextColor(Color.RED);
					of_sms.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issms", false);
					Intent intent = new Intent(Setting.this, com.evvolor.push.SmsAndPhoneService.class);
					Setting.this.stopService(intent);

				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						ActivityCompat.requestPermissions(Setting.this, mPermission, 1);
					}
				}
			}
		});
		
		off_hongbaotx.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					hongbaotx.setTextColor(Color.GREEN);
					hongbaotx.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("hbtx", "1");
				} else {
					hongbaotx.setTextColor(Color.RED);
					hongbaotx.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("hbtx", "0");
				}
			}
		});
		offsin_cun.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				// Both branches store the checked state as sincun and set the switch to that same
				// state.
				if(isChecked){
					offsin_cun.setChecked(isChecked);
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("sincun", isChecked);
				}else{
					offsin_cun.setChecked(isChecked);
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("sincun", isChecked);
				}
			}
		});
		// slyy shows as on only when both slyy and voice are true; with slyy true but voice false
		// the row shows off, and the stored slyy value is left as it is.
		boolean isslyy = SharePreferenceUtils.getInstance(this).readBolConfig("slyy", false);
		boolean isvice = SharePreferenceUtils.getInstance(this).readBolConfig("voice", false);
		if (isslyy){
			if (isvice){
				slyy.setTextColor(Color.GREEN);
				slyy.setText("已开启");
				off_slyy.setChecked(true);
			}else {
				slyy.setTextColor(Color.RED);
				slyy.setText("已关闭");
				off_slyy.setChecked(false);
			}

		}else {
			slyy.setTextColor(Color.RED);
			slyy.setText("已关闭");
			off_slyy.setChecked(false);
		}

		off_slyy.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				// This local xunihao reads the sn key and hides the field of the same name, which
				// holds the device identifier.
				String xunihao = SharePreferenceUtils.getInstance(Setting.this).readConfig("sn", "");
				boolean isvice = SharePreferenceUtils.getInstance(Setting.this).readBolConfig("voice", false);
				// Turning on needs a non-empty sn and voice set to true; otherwise a toast asks
				// for message reading to be enabled first, false is stored and the switch is set
				// back off. createDia clears sn, so after a voice-pack deletion this switch
				// refuses to turn on.
				if (isChecked) {
					if (!xunihao.equals("") && isvice){
						slyy.setTextColor(Color.GREEN);
						slyy.setText("已开启");
						SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("slyy", true);
					}else {
						Toast.makeText(Setting.this,"必须先开启信息报读",Toast.LENGTH_LONG).show();
						SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("slyy", false);
						off_slyy.setChecked(false);
					}

				} else {
					slyy.setTextColor(Color.RED);
					slyy.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("slyy", false);
				}

			}
		});

		off_hongbao.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

				if (isChecked) {
					hongbao.setTextColor(Color.GREEN);
					hongbao.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("hbservice", "1");
				} else {

					hongbao.setTextColor(Color.RED);
					hongbao.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("hbservice", "0");
				}

			}
		});
		off_zd.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					zd.setTextColor(Color.RED);
					zd.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("zhendong", false);
				} else {
					zd.setTextColor(Color.GREEN);
					zd.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("zhendong", true);
				}
			}
		});
		off_qunname.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					isqunname.setTextColor(Color.GREEN);
					isqunname.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isqunm", true);
				} else {
					isqunname.setTextColor(Color.RED);
					isqunname.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isqunm", false);
				}
			}
		});

		offsin_tiao.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					issintiao.setTextColor(Color.GREEN);
					issintiao.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issinaltiao", true);
				} else {
					issintiao.setTextColor(Color.RED);
					issintiao.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issinaltiao", false);
				}
			}
		});
		off_tz.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					tz.setTextColor(Color.GREEN);
					tz.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("tz", true);
				} else {
					tz.setTextColor(Color.RED);
					tz.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("tz", false);
				}
			}
		});
		
		off_sinal.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					issinal.setTextColor(Color.GREEN);
					issinal.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issinal", true);
				} else {
					issinal.setTextColor(Color.RED);
					issinal.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issinal", false);
				}
			}
		});

		re_card_yl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this, VoliceActivity.class);
				startActivity(intent);

			}

		});
		chongfu.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					of_chongfu.setTextColor(Color.RED);
					of_chongfu.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("chongfu", false);
				} else {
					of_chongfu.setTextColor(Color.GREEN);
					of_chongfu.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("chongfu", true);
				}
			}
		});

		re_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View c) {
			}

		});

		re_sharqun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rows gated on days above 0, like this one, do nothing at all for a count of 0 or
				// less: no toast and no navigation.
				if (Integer.parseInt(days) > 0) {
					Intent intent = new Intent(Setting.this, QunListActivity.class);
					startActivity(intent);
				}

			}
		});
		re_card_bmd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		off_tiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The row toggles from the stored string rather than from a switch, so the label
				// and the ishf preference are the only state; each click flips "true" to "false"
				// or back.
				if (SharePreferenceUtils.getInstance(Setting.this).readConfig("ishf", "false").equals("true")) {
					istiao.setTextColor(Color.RED);
					istiao.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("ishf", "false");
				} else {
					istiao.setTextColor(Color.GREEN);
					istiao.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeConfig("ishf", "true");
				}
			}
		});
		off_open.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					isopen.setTextColor(Color.RED);
					isopen.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("voisopen", false);
				} else {
					isopen.setTextColor(Color.GREEN);
					isopen.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("voisopen", true);
				}

			}
		});

		// Turning on stores dingtime true before opening HDActivity; turning off only stores
		// false.
		off_opentime.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (!isChecked) {
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("dingtime", false);
				} else {
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("dingtime", true);
					Intent intent = new Intent(Setting.this, HDActivity.class);
					startActivity(intent);
				}
			}
		});
		off_name.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
				if (isChecked) {
					isname.setTextColor(Color.GREEN);
					isname.setText("已开启");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isname", true);
				} else {
					isname.setTextColor(Color.RED);
					isname.setText("已关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isname", false);
				}
			}
		});

		re_zxhd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the web view activity with a fixed page passed under the hd_url extra, the
				// same extra key getHD uses for the address it gets from the server.
				Intent intent = new Intent(Setting.this, HTML5HDViewCustom.class);
				intent.putExtra("hd_url", "http://promo.example/liebiao12/tfwd/?f=dlzx");
				startActivity(intent);
			}
		});
		re_card_bag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the isoff flag from its stored value and updates the running or closed
				// label; no switch is tied to this flag.
				if (SharePreferenceUtils.getInstance(Setting.this).readBolConfig("isoff", false)) {
					isoff.setTextColor(Color.RED);
					isoff.setText("已经关闭");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isoff", false);
				} else {
					isoff.setTextColor(Color.GREEN);
					isoff.setText("正在运行");
					SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("isoff", true);
				}
			}
		});
		re_xftz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens GJCActivity only when days is above 0; re_card_exit below opens the same
				// activity without that check.
				if (Integer.parseInt(days) > 0) {
					Intent intent = new Intent(Setting.this, GJCActivity.class);
					startActivity(intent);
				}

			}
		});

		re_shgj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		re_zdhf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkDeviceStatus opens this same activity when the server reply is neither "0"
				// nor "1".
				Intent intent = new Intent(Setting.this, HActivity.class);
				startActivity(intent);

			}
		});

		left_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.this.finish();
			}
		});

		re_card_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Setting.this, GJCActivity.class);
				startActivity(intent);
			}
		});
		re_find_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// restartApp asks for confirmation before ending the process.
				restartApp();
			}
		});

		re_shoucang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// showDialog asks for confirmation and then clears the stored preferences through
				// cleanAll.
				showDialog();
			}
		});
		re_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Integer.parseInt(days) > 0) {
					Intent intent = new Intent(Setting.this, LogsActivity.class);
					startActivity(intent);
				}

			}
		});
		
		baodu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Integer.parseInt(days) > 0) {
					
				}

			}
		});

		re_dc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Setting.this, DCActivity.class);
				startActivity(intent);

			}
		});
		right_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Setting.this, YongActivity.class);
				startActivity(intent);
			}
		});
		re_game.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// createDia asks for confirmation before the voice pack is deleted on the server.
				createDia();
			}
		});
		getVersionCode(this);

		re_myinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the exact new-version text in the newban label opens the download page in a
				// browser through ACTION_VIEW; any other text shows the up-to-date toast.
				if (newban.getText().equals("有新版本")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("https://www.pgyer.com/YOUR_APP_KEY");
					intent.setData(content_url);
					startActivity(intent);
				} else {
					Toast.makeText(Setting.this, "当前为最新版本", Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * Shared by checkDeviceStatus and getHD; it is set in onCreate, so those methods must run only
	 * after onCreate.
	 */
	private LoadingDialog loadingDialog = null;
	/**
	 * hfc holds the reply text that createDiahuifu loads and edits.
	 */
	private String gjc = "", hfc = "";
	/**
	 * Device identifier set in onCreate from SystemUtil.getIMEI and displayed in tv_fxid.
	 */
	private String xunihao;

	@Override
	protected void onResume() {
		super.onResume();
		// This label is refreshed on every resume instead of in onCreate, so a change to voice
		// made on another screen shows when the user comes back; its off state uses its own text.
		if (SharePreferenceUtils.getInstance(this).readBolConfig("voice", false)) {
			of_bd.setTextColor(Color.GREEN);
			of_bd.setText("已开启");
		} else {
			of_bd.setTextColor(Color.RED);
			of_bd.setText("未开启");
		}

		
		
	}

	private void createDia() {
		// Asks for confirmation before deleting the voice pack; the cancel button only closes the
		// dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setTitle("是否删除语音包？");
		builder.setMessage("删除语音包后,必须重新购买语音包！请慎重操作,误删的概不负责！请慎重操作！！");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Deletion needs a stored openid; with none, a toast asks the user to bind first
				// and no request is sent.
				String openId = SharePreferenceUtils.getInstance(Setting.this).readConfig("openid", "");
				if (openId.equals("")) {
					Toast.makeText(Setting.this, "请先去个人中心绑定微信！", Toast.LENGTH_LONG).show();
				} else {
					// onCompleted and onError are empty, so a failed request leaves sn and the UI
					// untouched; only onNext clears sn, whatever the JSON body holds.
					NetWorks.deleteVoice(openId, new Subscriber<JsonObject>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onNext(JsonObject jsonObject) {
							SharePreferenceUtils.getInstance(Setting.this).writeConfig("sn", "");
							Toast.makeText(Setting.this, "已清除语音包！", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});

		builder.create().show();
	}

	private void createDiahuifu() {
		// Loads the saved reply text; an empty value prefills the edit box with a default greeting
		// instead.
		hfc = SharePreferenceUtils.getInstance(this).readConfig("hfc", "");
		LayoutInflater layoutInflater = getLayoutInflater();
		View mView = layoutInflater.inflate(R.layout.etxml, null);
		EditText edgjc = mView.findViewById(R.id.dialog_edit);
		if (hfc.equals("")) {
			edgjc.setText("您好！有什么可以为您服务？");
		} else {
			edgjc.setText(hfc);
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setTitle("请输入微信自动回复的内容").setView(mView)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text is stored as hfc; an entry of only spaces stores an
						// empty string, which the next opening replaces with the default greeting.
						String reply = edgjc.getText().toString().trim();
						SharePreferenceUtils.getInstance(Setting.this).writeConfig("hfc", reply);
						dialog.dismiss();
					}
				}).create().show();
	}
	private void showDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setTitle("是否重置APP");
		builder.setMessage("重置APP将恢复APP的所有默认设置？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("重置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Preferences are cleared and the login screen is started before the monitor
				// service is stopped and the process is killed, so the clearing and the service
				// stop both happen before the process ends.
				SharePreferenceUtils.getInstance(Setting.this).cleanAll();
				Intent loginIntent = new Intent(Setting.this,WXLoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login instance in
				// the task.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				Intent intent = new Intent(Setting.this, NotificationCollectorMonitorService.class);
				stopService(intent);
				// killProcess ends this process right away; System.exit(0) follows as a second way
				// of stopping it.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		});

		builder.create().show();
	}

	private void restartApp() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setTitle("重启应用");
		builder.setMessage("是否要重启下应用？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Restarting here means ending the process; nothing in this method launches the
				// app again.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

		});

		builder.create().show();
	}

	public void toChoose() {
		// The previous choice is loaded so the picker opens with it selected.
		myUriStr = SharePreferenceUtils.getInstance(Setting.this).readConfig("musicsel", "");
		Intent intent1 = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Limits the picker to notification sounds.
		intent1.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent1.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置提醒铃声");
		if (myUriStr != null) {
			Uri myUri = Uri.parse(myUriStr);
			intent1.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, myUri);
		}
		// Request code 0; onActivityResult reads neither the request code nor the result code, and
		// handles any returning result as a ringtone pick.
		startActivityForResult(intent1, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data or the picked URI is null, the NullPointerException is caught and printed, and
		// musicsel keeps its old value.
		try {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			myUriStr = uri.toString();
			SharePreferenceUtils.getInstance(Setting.this).writeConfig("musicsel", myUriStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检测设备状态
	private void checkDeviceStatus() {
		// The loading dialog is shown before the request and dismissed in every callback; onError
		// also shows a network toast and finishes the activity.
		loadingDialog.show();
		NetWorks.getDevice(SystemUtil.getIMEI(Setting.this), new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
				Toast.makeText(Setting.this, "网络异常无法使用", Toast.LENGTH_LONG).show();
				Setting.this.finish();
			}

			@Override
			public void onNext(JsonObject jsonObject) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
					String appmsg = jsonObject1.getString("appmsg");
					// appmsg "0" resets the stored days to "0", shows a toast and closes the
					// screen; "1" only resets days; any other value opens HActivity. A reply
					// without appmsg throws JSONException, which is caught and printed. Only the
					// stored days value changes; the days field keeps the value read in onCreate.
					if (appmsg.equals("0")) {
						SharePreferenceUtils.getInstance(Setting.this).writeConfig("days", "0");
						Toast.makeText(Setting.this, "违规使用，已关闭", Toast.LENGTH_LONG).show();
						Setting.this.finish();
					} else if (appmsg.equals("1")) {
						SharePreferenceUtils.getInstance(Setting.this).writeConfig("days", "0");
					} else {
						Intent intent = new Intent(Setting.this, HActivity.class); 
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getHD() {
		loadingDialog.show();
		// Requests with the fixed argument "1"; errors only dismiss the loading dialog.
		NetWorks.SelHD("1", new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
			}

			@Override
			public void onNext(JsonObject jsonObject) {
				loadingDialog.dismiss();
				try {
					JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
					// result is read as a string and parsed again into its own JSONObject; hd_url
					// is read only when hd_bz is "on", and any other value shows the no-activity
					// toast.
					JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("result"));
					String hd_bz = jsonObject2.getString("hd_bz");
					if (hd_bz.equals("on")) {
						String hd_url = jsonObject2.getString("hd_url");
						Intent intent = new Intent(Setting.this, HTML5HDViewCustom.class);
						intent.putExtra("hd_url", hd_url);
						startActivity(intent);
					} else {
						Toast.makeText(Setting.this, "暂时没有活动", Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Index of the chosen SIM, shared between the list callback, which updates it on each tap, and
	 * the confirm button, which stores it; each dialog starts it from the stored phone value.
	 */
	int choice = 0;
	private void showSingSelect() {
		// The list order fixes the stored value: 0 for the first card and 1 for the second.
		final String[] items = { "电话卡1", "电话卡2" };
		choice = SharePreferenceUtils.getInstance(Setting.this).readIntConfig("phone", 0);
		androidx.appcompat.app.AlertDialog.Builder singleChoiceDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
		singleChoiceDialog.setIcon(R.mipmap.zhu)
				.setTitle("选择电话卡")
				.setSingleChoiceItems(items, choice, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						choice = which;
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button stores the choice; if the dialog is dismissed
						// another way, the stored index stays as it was, even though taps have
						// already changed choice.
						SharePreferenceUtils.getInstance(Setting.this).writeIntConfig("phone", choice);
					}

				}).create().show();
	}

	/**
	 * Returns the constant 74 whatever context is passed; the context is not read.
	 */
	public static int getVersionCode(Context context) {
		synchronized (Setting.class) {
			return 74;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Below API 23 no requests are made from this screen, so any result is ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		if (requestCode == 1) {
			// The grant state is taken from checkSelfPermission for every permission in the group,
			// not from grantResults. The first missing permission shows a toast, resets the switch
			// and returns, so nothing is stored. An interrupted request, with no results, is refused
			// too.
			if (grantResults.length == 0) {
				Toast.makeText(this, "没有同意权限无法开启", Toast.LENGTH_LONG).show();
				sms.setChecked(false);
				return;
			}
			for (int i = 0; i < grantResults.length; i++) {
				for (String permission : mPermission) {
					System.out.println("====权限" + permissions[i].equals(permission));

					if (ContextCompat.checkSelfPermission(this,permission)!=PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "没有同意权限无法开启", Toast.LENGTH_LONG).show();
						sms.setChecked(false);
						return;
					}
				}
			}
			// Reached only when every listed permission is held: the label turns green, issms is
			// stored true and SmsAndPhoneService starts.
			of_sms.setTextColor(Color.GREEN);
			of_sms.setText("已开启");
			SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("issms", true);
			Intent intent = new Intent(Setting.this, com.evvolor.push.SmsAndPhoneService.class);
			startService(intent);
		}
		// Works like request 1, with the single CALL_PHONE permission: any missing grant shows a
		// toast, sets the switch back off and stores nothing.
		if (requestCode == 2) {
			if (grantResults.length == 0) {
				Toast.makeText(this, "没有同意权限无法开启", Toast.LENGTH_LONG).show();
				tel.setChecked(false);
				return;
			}
			for (int i = 0; i < grantResults.length; i++) {
				for (String permission : phone) {
					System.out.println("====权限" + permissions[i].equals(permission));

					if (ContextCompat.checkSelfPermission(this, permission)!=PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "没有同意权限无法开启", Toast.LENGTH_LONG).show();
						tel.setChecked(false);
						return;
					}
				}
			}
			// The SIM choice dialog opens without blocking, so the label and the tel flag are set
			// at once, before the user picks a card; tel is stored true even if that dialog is
			// dismissed.
			showSingSelect();
			of_tel.setTextColor(Color.GREEN);
			of_tel.setText("已开启");
			SharePreferenceUtils.getInstance(Setting.this).writeBolConfig("tel", true);
		}

	}
}
