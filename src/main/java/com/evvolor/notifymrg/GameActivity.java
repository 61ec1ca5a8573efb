/*
 * Lets the user pick a top-up amount from eight tiles, enter a game account and start a WeChat
 * payment for it. onCreate binds the views, registers with the WeChat API and wires every click.
 * The tile listeners write the shared money field. The dh button reads money and the account,
 * saves the account to preferences, asks the server for a pay order and hands the reply to
 * getPayWX. getPayWX turns that reply into a PayReq on a background thread and sends it through
 * api, so api must be registered in onCreate before any pay click.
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
import com.evvolor.html5.HTML5WebViewCustomAD;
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

public class GameActivity extends Activity {

    private Button dh;

    private TextView shuoming_sm;
    private TextView wxpayone;
    private TextView xiaof;
    private TextView tx1;
    private TextView tx2;
    private TextView tx3;
    private TextView tx4;
    private TextView tx5;
    private TextView tx6;
    private TextView tx7;
    private TextView tx8;
    private EditText account;
    private TextView cfb;
    /**
     * Starts empty rather than null and is filled in onCreate from SystemUtil.getIMEI.
     */
    String idme="";
    private ImageView left_btn;
    private TextView tv_one_card_money;
    /**
     * Chosen amount as a decimal string. "0" means no tile has been picked yet, and the dh handler
     * refuses to go on while it still holds that value. Only the tile clicks change it; for
     * example, tapping tx6 sets "15".
     */
    private String money = "0";
    /**
     * Created and registered in onCreate, then used from the worker thread started by getPayWX.
     */
    private IWXAPI api;
    /**
     * Shown just before the pay order request and dismissed in all three Subscriber callbacks, so
     * it closes whether the request completes, fails or returns a reply.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamemain);
        // The client is registered here, ahead of any click, because getPayWX sends its PayReq
        // through this same instance.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Every lookup comes after setContentView, since before it findViewById has no layout to
        // search and returns null.
        dh = (Button) findViewById(R.id.dh);
        loadingDialog = new LoadingDialog(GameActivity.this);
        shuoming_sm = (TextView) findViewById(R.id.shuoming_sm);
        wxpayone = (TextView) findViewById(R.id.wxpayone);
        xiaof = (TextView) findViewById(R.id.xiaof);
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
        left_btn = (ImageView)findViewById(R.id.left_btn);
        tv_one_card_money = (TextView) findViewById(R.id.tv_one_card_money);
        // Read once per creation of the activity; it is not refreshed later.
        idme=SystemUtil.getIMEI(GameActivity.this);

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

         // Both links start their screens with a bare Intent, passing no extras, and leave this
         // activity on the back stack.
         wxpayone.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Intent intent = new Intent(GameActivity.this, HTML5WebViewCustomAD.class);
                 startActivity(intent);
             }
         });
        shuoming_sm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameActivity.this, HTML5GameViewCustomAD.class);
                startActivity(intent);
            }
        });


        // The eight tile listeners follow one pattern. Each gives its own tile the red drawable
        // and the other seven the days drawable, so only one tile looks selected. It then sets the
        // xiaof label and money together, and the two must stay in step. The amounts are tx1 2,
        // tx2 5, tx3 10, tx4 8, tx5 10, tx6 15, tx7 30 and tx8 50.
        tx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            tx1.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);

                // The number in the label is the same as the string stored in money on the next
                // line; changing one without the other would show a price that differs from the
                // one charged.
                xiaof.setText("消费：2元");
                money= "2";
            }
        });

        tx2.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "5";
            }
        });
        tx3.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "10";
            }
        });
        tx4.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "8";
            }
        });
        tx5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tx1.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx3.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
                xiaof.setText("消费：10元");
                money= "10";
            }
        });
        tx6.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "15";
            }
        });
        tx7.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "30";
            }
        });
        tx8.setOnClickListener(new View.OnClickListener() {
            @Override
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
                money= "50";
            }
        });

        // The checks run in order: an empty account first, then a missing amount. Only when both
        // pass is a network call made, so each tap shows at most one toast.
        dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes an account of only spaces count as empty and keeps stray spaces
                // out of the saved value and the request.
                String s=account.getText().toString().trim();
                if (s.equals("")){
                    Toast.makeText(GameActivity.this, "请输入游戏帐号",Toast.LENGTH_LONG).show();
                }else{
                    if (money.equals("0")){
                        Toast.makeText(GameActivity.this, "请选择充值金额",Toast.LENGTH_LONG).show();
                    }else {
                        loadingDialog.show();
                        // The account is saved before the request is sent, so it is kept even if
                        // the request fails. The read near the end of onCreate puts it back into
                        // the field the next time this screen is created.
                        SharePreferenceUtils.getInstance(GameActivity.this).writeConfig("gamephone",
                                s);
                        // Sends the amount string, the trimmed account and the literal "3" exactly
                        // as they are; the reply arrives through the Subscriber below.
                        NetWorks.GetPayGoldToWX(money, s, "3", new Subscriber<JsonObject>() {
                            @Override
                            public void onCompleted() {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(JsonObject arg0) {
                                // The Gson object is turned back into JSON text here because
                                // getPayWX parses it with org.json.
                                loadingDialog.dismiss();
                                getPayWX(arg0.toString());
                            }
                        });
                    }
                }
            }
        });

        // Runs after all listeners are set. It fills the field with the last account saved by the
        // dh handler, or with an empty string the first time.
        String s=SharePreferenceUtils.getInstance(GameActivity.this).readConfig("gamephone","");
                account.setText(s);

        cfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Parses the pay order reply off the main thread and turns it into a WeChat PayReq. The reply
     * must hold the keys appid, partnerid, prepayid, noncestr, timestamp and sign.
     */
    private void getPayWX(final String jsonObject) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getString throws JSONException when a key is missing, which skips both
                    // sendReq and the flag below.
                    JSONObject json = new JSONObject(jsonObject.toString());
                    PayReq request = new PayReq();
                    request.appId = json.getString("appid");
                    request.partnerId = json.getString("partnerid");
                    request.prepayId = json.getString("prepayid");
                    // Fixed value that the WeChat SDK expects for app payments; it is not read
                    // from the reply.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = json.getString("noncestr");
                    request.timeStamp = json.getString("timestamp");
                    request.sign = json.getString("sign");
                    // Hands the request to WeChat; the result of the payment does not come back
                    // through this method.
                    api.sendReq(request);
                    // Set as soon as sendReq returns, before the result of the payment is known,
                    // and only when every field parsed.
                    MyApplication.isbuygold = "true";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

	/**
	 * Only calls the superclass, so nothing on this screen is reloaded when it comes back into
	 * view.
	 */
	@Override
    protected void onResume() {
	super.onResume();
    }
}
