/*
 * Lets the user spend coins on a membership day. On create it reads the stored openid and
 * remaining days, then fetches the price (getMylv) and the coin balance (getTb) in parallel. The
 * buy button checks the remaining days, the price and the balance, then asks for confirmation.
 * Confirming calls buyvip, and on its reply getVIP, which reports the result through txvideo. The
 * fields money and tb hold the price and balance as integer strings filled by replies that arrive
 * in no fixed order. Other helpers query and claim promotion earnings and refresh remaining days
 * through getDevice, all sharing one LoadingDialog.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.MyApplication;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class TuiGActivity extends Activity {
    private ImageView left_btn;
    private ViewGroup container;
    private TextView tv_one_card_money;
    private TextView zhifubao;
    private TextView kami;

    private TextView shuoming_sm;

    private TextView wxpayone;
    private TextView xiaof;
    private TextView jfmx;
    private TextView right_textview;
    private LoadingDialog loadingDialog;
    private Button dh;
    private int xjf = 0;
    String idme = "";
    private TextView price;

    private TextView tx1, tx2, tx3, tx4, tx5, tx6;
    /**
     * Sent as the id in the pushmoney and jiesuan requests; it is only ever read, as tgyid + "".
     */
    private int tgyid;
    private IWXAPI api;
    private int zs = 0;
    /**
     * Coin balance as a string, shown in tv_one_card_money and compared against money by the buy
     * button.
     */
    private String tb;
    /**
     * Remaining membership days from the preference key "days"; any value other than "0" blocks
     * buying.
     */
    private String days;
    /**
     * Price in coins from getMylv's lilv field; it stays "0" until that reply arrives, and the buy
     * button treats "0" as not enough coins.
     */
    private String money = "0";
    private String openid;
    private TextView xuliehao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuig);
        price = (TextView) findViewById(R.id.price);
        // Seeds the balance with "0" so the label and the buy check have a number before getTb
        // replies.
        tb = "0";
        openid = com.evvolor.notifymrg.SharePreferenceUtils.getInstance(this).readConfig("openid", "");

        days = com.evvolor.notifymrg.SharePreferenceUtils.getInstance(this).readConfig("days", "0");

        xuliehao = (TextView) findViewById(R.id.xuliehao);

        // Clears the shared isbuygold flag each time this screen is created.
        MyApplication.isbuygold = "false";
        api = WXAPIFactory.createWXAPI(this, null); //初始化微信api
        api.registerApp("YOUR_WECHAT_APP_ID"); //注册appid

        right_textview = (TextView) findViewById(R.id.right_textview);
        loadingDialog = new LoadingDialog(this);
        wxpayone = (TextView) findViewById(R.id.wxpayone);
        container = (ViewGroup) findViewById(R.id.container);
        kami = (TextView) findViewById(R.id.kami);

        tv_one_card_money = (TextView) findViewById(R.id.tv_one_card_money);

        jfmx = (TextView) findViewById(R.id.jfmx);


        shuoming_sm = (TextView) findViewById(R.id.shuoming_sm);
        xiaof = (TextView) findViewById(R.id.xiaof);
        dh = (Button) findViewById(R.id.dh);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        zhifubao = (TextView) findViewById(R.id.zhifubao);

        tx1 = (TextView) findViewById(R.id.tx1);
        tx2 = (TextView) findViewById(R.id.tx2);
        tx3 = (TextView) findViewById(R.id.tx3);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx5 = (TextView) findViewById(R.id.tx5);
        tx6 = (TextView) findViewById(R.id.tx6);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the seeded "0" until getTb overwrites it.
        tv_one_card_money.setText(tb);


        dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: membership first, then whether a price has loaded,
                // then the balance. For example, with money "30" and tb "20", 30 > 20 gives the
                // insufficient-coins toast; with tb "50" the confirmation dialog asks about
                // spending 30 coins.
                if (!days.equals("0")) {
                    Toast.makeText(TuiGActivity.this, "您当前已经是会员,请到期后再购买", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (money.equals("0")) {
                    Toast.makeText(TuiGActivity.this, "淘币不足,请先去赚取淘币", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both strings must be plain integers here, because Integer.parseInt throws
                // NumberFormatException on anything else.
                if (Integer.parseInt(money)> Integer.parseInt( tb)) {
                    Toast.makeText(TuiGActivity.this, "淘币不足,请先去赚取淘币", Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialog(money);



            }
        });
        // Both requests are asynchronous, so either reply may land first and fill money or tb.
        getMylv();
        getTb();

    }

    /**
     * Asks pushmoney for tgyid's earnings. The reply's appmsg must hold two parts joined by "-",
     * because arr[1] is read. For example, "12.5-10" gives the amount "12.5" and the flag "10",
     * both handed to showDialogsel.
     */
    private void Selmon() {
        //查询
        loadingDialog.show();
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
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
                    JSONObject json = new JSONObject(jsonObject.toString());
                    String res = json.getString("appmsg");
                    String[] arr = res.split("-");
                    showDialogsel(arr[0], arr[1]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        NetWorks.pushmoney(tgyid + "", subscriber);
    }


    /**
     * Files a withdrawal for tgyid through jiesuan. Any onNext reply shows the pending-review
     * toast without reading the body, and the loading dialog closes in onCompleted or onError.
     */
    private void JXJE() {
        //查询
        loadingDialog.show();
        Subscriber<JsonObject> subscriber = new Subscriber<JsonObject>() {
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
                Toast.makeText(TuiGActivity.this, "申请成功,等待审核后发放！", Toast.LENGTH_LONG).show();


            }
        };
        NetWorks.jiesuan(tgyid + "", subscriber);
    }

    /**
     * Collects an account name through the inflated kami layout. A blank trimmed entry only shows
     * a toast and skips updateTG; otherwise the text is passed to updateTG.
     */
    private void createDia() {
        View dialog_add = getLayoutInflater().inflate(R.layout.kami, null);
        final EditText dialog_edit = (EditText) dialog_add.findViewById(R.id.dialog_edit);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请输入支付宝帐号")
                .setView(dialog_add)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ka = dialog_edit.getText().toString().trim();
                        if (ka.equals("")) {

                            Toast.makeText(TuiGActivity.this, "请输入支付宝帐号", Toast.LENGTH_LONG).show();
                            return;
                        }
                        updateTG(ka);
                        dialog.dismiss();

                    }
                }).create();
        dialog.show();
        // Blocks the back key and outside taps, so only the two buttons can close the dialog.
        dialog.setCancelable(false);


    }

    /**
     * Confirms spending dxname coins. Only the confirm button goes on to getBuyvip; cancel just
     * closes the dialog.
     */
    private void showDialog(final String dxname) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("购买商品");
        builder.setMessage("是否花费" + dxname + "淘币");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                getBuyvip();

            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the earnings amount dxname. The apply button, which calls JXJE, is added only when mx
     * is exactly "10"; otherwise the dialog offers cancel alone.
     */
    private void showDialogsel(final String dxname, String mx) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提现申请");
        builder.setMessage("当前可获得推广费用:¥" + dxname + "元,每月10号申请提现,不要忘记奥～");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        if (mx.equals("10")) {
            builder.setPositiveButton("申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();
                    JXJE();


                }
            });
        }

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }


    private void updateTG(String skm) {
        loadingDialog.show();
    }

    /**
     * Reads the device's membership days through getDevice. It fills the shared MyApplication.idme
     * with the IMEI the first time it is empty, so later calls reuse it.
     */
    private void getData() {
        loadingDialog.show();

        if (MyApplication.idme.equals("")){
            MyApplication.idme = SystemUtil.getIMEI(this);
        }

        Subscriber local5 = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // On failure it stores days as "0", so the buy button treats the user as a
                // non-member next time.
                SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");
                tv_one_card_money.setText("0");
            }

            @Override
            public void onNext(JsonObject e2) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(e2.toString());
                    String isFree = json.getString("appmsg");
                    // A "0" reply leaves everything unchanged when MyApplication.isadd is set;
                    // otherwise "0" falls through to the numeric branch below.
                    if (isFree.equals("0")) {
                        if (MyApplication.isadd) {
                            return;
                        }
                    }

                    // "1" means an ordinary user with no days. Any other value is saved as days
                    // and shown as 永久 above 1000, as ordinary at or below 0, or as the number
                    // itself. For example, "30" shows 30 and "1500" shows 永久.
                    if (isFree.equals("1")) {
                        SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");
                        tv_one_card_money.setText("普通用户");

                    } else {

                        SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", isFree);
                        if (Integer.parseInt(isFree) > 1000) {
                            tv_one_card_money.setText("永久");

                        } else if (Integer.parseInt(isFree) <= 0) {
                            tv_one_card_money.setText("普通用户");
                        } else {
                            tv_one_card_money.setText(isFree);

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without appmsg also resets days to "0".
                    SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");

                }


            }
        };
        NetWorks.getDevice(MyApplication.idme, local5);
    }


    /**
     * Does the same request and handling as getData, but it never shows the loading dialog, so its
     * dismiss calls only close one opened elsewhere.
     */
    private void updateDays() {
        if (MyApplication.idme.equals("")){
            MyApplication.idme = SystemUtil.getIMEI(this);
        }

        Subscriber local5 = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");
                tv_one_card_money.setText("0");
            }

            @Override
            public void onNext(JsonObject e2) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(e2.toString());
                    String isFree = json.getString("appmsg");
                    if (isFree.equals("0")) {
                        if (MyApplication.isadd) {
                            return;
                        }
                    }
                    if (isFree.equals("1")) {
                        SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");
                        tv_one_card_money.setText("普通用户");

                    } else {

                        SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", isFree);
                        if (Integer.parseInt(isFree) > 1000) {
                            tv_one_card_money.setText("永久");

                        } else if (Integer.parseInt(isFree) <= 0) {
                            tv_one_card_money.setText("普通用户");
                        } else {
                            tv_one_card_money.setText(isFree);

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SharePreferenceUtils.getInstance(TuiGActivity.this).writeConfig("days", "0");

                }


            }
        };
        NetWorks.getDevice(MyApplication.idme, local5);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the price with the argument "1". The lilv field becomes money and the price label,
     * so "30" shows 30币. Errors are ignored, which leaves money at "0", and the buy button keeps
     * reporting insufficient coins.
     */
    private void getMylv(){

        Subscriber<JsonObject> l2 = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JsonObject e2) {

                try {

                    JSONObject json = new JSONObject(e2.toString());
                    String data = json.getString("lilv");
                    money = data;
                    price.setText(data+"币");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        NetWorks.getMyLv("1", l2);

    }



    // The coin balance is the account record's people.
    private void getTb() {
        // Queries by the stored openid with a fixed keyword. Errors are ignored, so tb keeps its
        // previous value and the label keeps its text.
        NetWorks.getDeviceTotgy(openid, "关键词", new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JsonObject e2) {
                try {
                    // tb is set before the label, so the buy check compares the same value the
                    // user sees.
                    tb = new JSONObject(e2.toString()).getString("people");
                    tv_one_card_money.setText(tb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading dialog and spends money coins for openid through buyvip. Only an onNext
     * reply moves on to getVIP, whose callbacks dismiss the dialog.
     */
    private void getBuyvip() {
        loadingDialog.show();
        Subscriber<JsonObject> l2 = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JsonObject e2) {
                getVIP();


            }
        };
        NetWorks.buyvip(openid, money, l2);
    }

    /**
     * Reports through txvideo using a fresh IMEI lookup rather than the cached idme. An appmsg of
     * "1" shows the already-member toast and keeps the screen open. Any other value reports one
     * day of membership and finishes the activity, so the user returns to the previous screen.
     */
    private void getVIP() {
        Subscriber local5 = new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(JsonObject e2) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(e2.toString());
                    String isFree = json.getString("appmsg");
                    if (isFree.equals("1")) {
                        Toast.makeText(TuiGActivity.this, "您已经是会员了", Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(TuiGActivity.this, "获得1天会员", Toast.LENGTH_LONG).show();
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        NetWorks.txvideo(SystemUtil.getIMEI(TuiGActivity.this), local5);

    }

}
