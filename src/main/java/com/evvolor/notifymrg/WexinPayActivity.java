/*
 * Shows a purchase screen where a price tier or a day counter picks an amount, then pays for it
 * through the WeChat SDK. onCreate wires the views, registers the IWXAPI instance and calls
 * getVersion, which fills nowprice with a comma-separated price string that the tier buttons read
 * to set gold and idcode. The buy button posts gold and the SystemUtil.getIMEI value through
 * NetWorks.GetPayInfoToWX. The returned JSON goes to getPayWX, which builds a PayReq and sends it.
 * The shared loadingDialog is shown before each network request and dismissed in that request's
 * callbacks.
 */
package com.evvolor.notifymrg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.evvolor.retrofit.bean.UpdateBean;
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

public class WexinPayActivity extends Activity {

    private IWXAPI api;

    private Button buy;

    private TextView jia, jian, days, xiaofz, xiaof, tx4, tx5, tx6, xianshi;

    /**
     * idcode stays empty until a tier or the day counter is touched, and the buy guard reads that
     * as "nothing selected".
     */
    private String idcode = "";

    /**
     * Amount as a decimal string passed to GetPayInfoToWX; "0" means nothing payable and blocks
     * the purchase.
     */
    private String gold = "0";

    private String statecode = "";

    private String restjson = "";

    private String falmes = "";

    private ImageView left_btn;

    /**
     * nowprice is filled by getVersion from UpdateBean.getUpdateUrl and is read as comma-separated
     * amounts, the first used by tx5 and the second by tx6.
     */
    private String idme = "", nowprice = "";

    private EditText wxid;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private LoadingDialog loadingDialog;
    /**
     * Day count edited by jia and jian; jian never lets it drop below zero.
     */
    private int tian = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixinsm);
        // Resets the flag on MyApplication every time this screen is created.
        MyApplication.isbuygold = "false";
        wxid = (EditText) findViewById(R.id.wxid);

        // api has to be registered here before getPayWX calls sendReq on it.
        api = WXAPIFactory.createWXAPI(this, null);

        api.registerApp("YOUR_WECHAT_APP_ID");

        loadingDialog = new LoadingDialog(this);
        idme = SystemUtil.getIMEI(this);

        left_btn = (ImageView) findViewById(R.id.left_btn);
        xianshi = (TextView) findViewById(R.id.xianshi);
        jia = (TextView) findViewById(R.id.jia);
        jian = (TextView) findViewById(R.id.jian);
        days = (TextView) findViewById(R.id.days);
        xiaofz = (TextView) findViewById(R.id.xiaofz);
        xiaof = (TextView) findViewById(R.id.xiaof);
        buy = (Button) findViewById(R.id.buy);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx5 = (TextView) findViewById(R.id.tx5);
        tx6 = (TextView) findViewById(R.id.tx6);
        // The strike-through on xiaofz sets it apart as a crossed-out price beside the payable
        // amount in xiaof.
        xiaofz.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        xiaofz.getPaint().setAntiAlias(true);
        left_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        tx4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                xianshi.setText("通知:年初一之后调整价格25元/月,请尽早购买!");
                xiaofz.setText("25元/月 ");
                xiaof.setText("25元/月");
                // This tier always sets the fixed amount "25" and does not depend on nowprice, so
                // it can be bought even before getVersion has answered.
                idcode = "fkx07828zkomdx6xjayusb4";
                gold = "25";
            }
        });

        tx5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                xianshi.setText("通知:年初一之后调整价格258元/年,请尽早购买!");
                // For example, nowprice "198,298" gives gold "198" here and "298" in tx6; while
                // nowprice is still empty, gold becomes "0" and buy refuses.
                if (!nowprice.equals("")) {
                    xiaof.setText(nowprice.split(",")[0] + "元/年");
                    xiaofz.setText("258元/年 ");
                    idcode = "fkx03946xh8zcmcd46mvca8";
                    gold = nowprice.split(",")[0];
                } else {
                    xiaof.setText("价格异常联系客服");
                    idcode = "fkx03946xh8zcmcd46mvca8";
                    gold = "0";
                }
            }
        });

        tx6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                xianshi.setText("通知:年初一之后调整价格398元/终身,请尽早购买!");
                if (!nowprice.equals("")) {
                    xiaof.setText(nowprice.split(",")[1] + "元/终身");
                    xiaofz.setText("398元/终身 ");
                    idcode = "fkx03946xh8zcmcd46mvca8";
                    gold = nowprice.split(",")[1];
                } else {
                    xiaof.setText("价格异常联系客服");
                    idcode = "fkx03946xh8zcmcd46mvca8";
                    gold = "0";
                }
            }
        });

        jia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                // Each tap adds one day at one unit per day: from 0, one tap gives tian 1, gold
                // "1" and idcode "1". This replaces any tier choice and clears its highlight.
                tian++;
                gold = tian + "";
                days.setText(gold + "天");
                xiaof.setText("消费:" + gold + "元");
                idcode = gold;
            }
        });

        jian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                // At zero the count stays 0, so gold becomes "0" and buy shows the selection
                // toast.
                if (tian == 0) {
                    tian = 0;
                } else {
                    tian--;
                }
                gold = tian + "";
                days.setText(gold + "天");
                xiaof.setText("消费:" + gold + "元");
                idcode = gold;
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The guard catches three cases: idcode is empty before any choice, and gold is
                // "0" when the counter is at zero or the tier price was unknown.
                if (idcode.equals("") || gold.equals("0")) {
                    Toast.makeText(WexinPayActivity.this, "请选择购买服务", Toast.LENGTH_LONG).show();
                    return;
                }
                loadingDialog.show();
                // Only onNext leads on to payment; on an error the dialog is just hidden and no
                // message is shown.
                NetWorks.GetPayInfoToWX(gold, idme, new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(JsonObject s) {
                        loadingDialog.dismiss();
                        // The Gson JsonObject is turned into a string so getPayWX can parse it
                        // again with org.json.
                        getPayWX(s.toString());
                    }
                });
            }
        });
        // This dialog is closed by one of the getVersion callbacks.
        loadingDialog.show();
        getVersion();
    }

    /**
     * The response is parsed and the PayReq built on a new thread. If any of appid, partnerid,
     * prepayid, noncestr, timestamp or sign is missing, a JSONException is caught and printed, and
     * no request is sent.
     */
    private void getPayWX(final String jsonObject) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonObject.toString());
                    PayReq payReq = new PayReq();
                    payReq.appId = json.getString("appid");
                    payReq.partnerId = json.getString("partnerid");
                    payReq.prepayId = json.getString("prepayid");
                    // packageValue is a fixed constant and is not read from the response.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = json.getString("noncestr");
                    payReq.timeStamp = json.getString("timestamp");
                    payReq.sign = json.getString("sign");
                    api.sendReq(payReq);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WexinPayActivity.this);
        builder.setTitle("缴费成功");
        builder.setMessage("充值成功,请重新启动软件或者返回主界面刷新即可！");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fetches an UpdateBean and treats its getUpdateUrl value as the price string rather than a
     * link.
     */
    private void getVersion() {
        NetWorks.getVersions(new Subscriber<UpdateBean>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            public void onNext(UpdateBean s) {
                // Only a positive versionCode is used; otherwise onCompleted or onError closes the
                // dialog.
                if (s.getVersionCode() > 0) {
                    loadingDialog.dismiss();
                    // The raw value is stored under "nowprice" even without a comma, while the
                    // nowprice field only takes values that contain one.
                    SharePreferenceUtils.getInstance(WexinPayActivity.this).writeConfig("nowprice", s.getUpdateUrl());
                    // Any exception in this block is swallowed, leaving nowprice unchanged and the
                    // tier buttons on their "0" fallback.
                    try {
                        if (s.getUpdateUrl().contains(",")) {
                            nowprice = s.getUpdateUrl();
                            if (nowprice.contains("158")) {
                                xianshi.setVisibility(View.GONE);
                                xiaofz.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
