/*
 * Lets the user pick a recharge amount from eight tiles, enter a game account and pay for it
 * through WeChat. Each tile click highlights its own tile, resets the other seven, updates the
 * cost label and stores the amount in money. The confirm button checks both inputs, saves the
 * account in shared preferences and asks the server for pay parameters through
 * NetWorks.GetPayGoldToWX. The reply goes to getPayWX, which builds a WeChat PayReq on a worker
 * thread and sends it. On the next launch the saved account is read back to prefill the input.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.evvolor.html5.HTML5GameViewCustomAD;
import com.evvolor.html5.HTML5WebViewCustomADCYC;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class GameCYCActivity extends Activity {
	/**
	 * Set once in onCreate from SystemUtil.getIMEI for this device.
	 */
	String idme = "";
	private IWXAPI api;
	private Button dh;
	private LoadingDialog loadingDialog;
	private TextView wxpayone, shuoming_sm,xiaof;
	private TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7, tx8;
	private EditText account;
	private TextView cfb;
	private ImageView left_btn;
	private TextView tv_one_card_money;
	
	/**
	 * Holds the selected recharge amount as a decimal string. "0" means no tile has been picked
	 * yet, and the confirm handler refuses to place an order while it still holds that value.
	 */
	private String money = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamemaincyc);
		
		// The WeChat API handle must be created and registered here before getPayWX can call
		// sendReq on it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");// 替换为你的应用从官方网站申请到的合法appId
		
		dh = (Button) findViewById(R.id.dh);
		loadingDialog = new LoadingDialog(this);
		shuoming_sm = (TextView)findViewById(R.id.shuoming_sm);
		wxpayone = (TextView) findViewById(R.id.wxpayone);
		xiaof = (TextView)findViewById(R.id.xiaof);
		tx1 = (TextView) findViewById(R.id.tx1);
		tx2 = (TextView) findViewById(R.id.tx2);
		tx3 = (TextView) findViewById(R.id.tx3);
		tx4 = (TextView) findViewById(R.id.tx4);
		tx5 = (TextView) findViewById(R.id.tx5);
		tx6 = (TextView) findViewById(R.id.tx6);
		tx7 = (TextView) findViewById(R.id.tx7);
		tx8 = (TextView) findViewById(R.id.tx8);
		
		
		account = (EditText) findViewById(R.id.account);
		cfb = (TextView) findViewById(R.id.cfb);
		left_btn = (ImageView) findViewById(R.id.left_btn);
		tv_one_card_money = (TextView) findViewById(R.id.tv_one_card_money);
		
		idme = SystemUtil.getIMEI(this);
		// The back arrow only closes the activity, returning to whatever started it.
		left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameCYCActivity.this.finish();
			}
		});
		
		// Both text links open separate HTML5 activities and pass no extras, so those screens get
		// no data from this one.
		wxpayone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(GameCYCActivity.this,
				HTML5WebViewCustomADCYC.class);
				GameCYCActivity.this.startActivity(intent);
			}
		});
		
		
		shuoming_sm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(GameCYCActivity.this,
						HTML5GameViewCustomAD.class);
				GameCYCActivity.this.startActivity(intent);
			}
		});
		// Every tile handler follows the same pattern: it sets all eight backgrounds so that
		// exactly one shows the red highlight, then writes the matching label and amount. Adding a
		// tile means adding its line to every handler, or an old highlight stays lit. For example,
		// tapping tx1 and then tx8 leaves only tx8 red, the label showing 50 yuan and money set to
		// "50".
		tx1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：2元");
				money = "2";
			}
		});
		
		tx2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：5元");
				money = "5";
			}
		});
		
		tx3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：10元");
				money = "10";
			}
		});
		
		tx4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：8元");
				money = "8";
			}
		});
		
		tx5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				// tx5 gives the same 10 yuan amount as tx3; only the highlighted tile differs.
				xiaof.setText("消费：10元");
				money = "10";
			}
		});
		
		tx6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：15元");
				money = "15";
			}
		});
		
		tx7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费：30元");
				money = "30";
			}
		});
		
		tx8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				xiaof.setText("消费：50元");
				money = "50";
			}
		});
		// Both input checks return before the dialog is shown, so a rejected click never leaves a
		// spinner open.
		dh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The text is trimmed, so an account made only of spaces counts as empty.
				String gameac = account.getText().toString().trim();
				if (gameac.equals("")) {
					Toast.makeText(GameCYCActivity.this, "请输入游戏帐号", Toast.LENGTH_LONG).show();
					return;
				}
				if (money.equals("0")){
					Toast.makeText(GameCYCActivity.this, "请选择充值金额", Toast.LENGTH_LONG).show();
					return;
				}
				loadingDialog.show();
				// The account is saved before the request is sent, so it is remembered even if the
				// payment call fails.
				SharePreferenceUtils.getInstance(GameCYCActivity.this)
				.writeConfig("gamephone", gameac);
				// Amount and account are sent as strings along with the fixed "4". Every
				// Subscriber callback closes the loading dialog, so it goes away on success, error
				// or completion.
				NetWorks.GetPayGoldToWX(money, gameac, "4", new Subscriber<JsonObject>() {
					@Override
					public void onCompleted() {
						loadingDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						// The dialog closes on error, but the user gets no message about it.
						loadingDialog.dismiss();
					}

					@Override
					public void onNext(JsonObject arg0) {
						loadingDialog.dismiss();
						// The Gson object is turned back into text so that getPayWX can parse it
						// with org.json. The reply must carry appid, partnerid, prepayid,
						// noncestr, timestamp and sign.
						getPayWX(arg0.toString());
					}
				});
			}
		});

		// Prefills the account field with the last value saved by the confirm handler, or leaves
		// it empty when nothing was saved.
		String gamephone = SharePreferenceUtils.getInstance(this).readConfig(
				"gamephone", "");
		account.setText(gamephone);
		cfb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});

	}

	protected void onResume() {
		super.onResume();

	}

	
	/**
	 * Runs on a new thread, so the JSON parsing and the SDK call stay off the main thread.
	 */
	private void getPayWX(final String paramString) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// If any key is missing, getString throws a JSONException, which is caught
					// below. In that case no request is sent and isbuygold stays unchanged.
					JSONObject json = new JSONObject(paramString.toString());
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					// WeChat app payments use this fixed package value rather than a value taken
					// from the server reply.
					req.packageValue = "Sign=WXPay";
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.sign = json.getString("sign");
					api.sendReq(req);
					// This is set right after sendReq returns and nothing checks a payment result
					// first. It records that a payment request was sent, not that the payment
					// succeeded.
					MyApplication.isbuygold = "true";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
