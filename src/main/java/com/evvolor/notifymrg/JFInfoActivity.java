package com.evvolor.notifymrg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class JFInfoActivity extends Activity {
    private ImageView left_btn;
    private LoadingDialog loadingDialog;
    private TextView xiaof;
    private Button buy;
    private TextView tx4, tx5, tx6, jia, jian, days;
    private String idcode = "";
    private String gold = "0";

    private String statecode = "", restjson = "", falmes = "";
    private String idme = "";
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // 5006: 支付宝支付结果
            if (msg.what == 5006) {
                Map<String, String> mp = (Map<String, String>) msg.obj;
                for (String me : mp.keySet()) {
                    if (me.equals("resultStatus")) {
                        statecode = mp.get(me);
                    }
                    if (me.equals("result")) {
                        restjson = mp.get(me);
                    }
                    if (me.equals("memo")) {
                        falmes = mp.get(me);
                    }
                }
                if (!restjson.trim().equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(restjson);
                        String body = jsonObj.getString("alipay_trade_app_pay_response");
                        JSONObject bodyObj = new JSONObject(body);
                        String codeme = bodyObj.getString("code");
                        String msgme = bodyObj.getString("msg");
                        String amount = bodyObj.getString("total_amount");
                        if (codeme.equals("10000") && msgme.equals("Success")) {
                            showDialog();
                            Toast.makeText(JFInfoActivity.this, "购买成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JFInfoActivity.this, "结算异常,联系客服！", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(JFInfoActivity.this, "结算异常,联系客服！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(JFInfoActivity.this, falmes + "支付失败！", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * 充值结算
     *
     * @param orderInfo
     */
    private void Pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(JFInfoActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message mes = new Message();
                mes.what = 5006;
                mes.obj = result;
                mHandler.sendMessage(mes);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showDialog() {
        //获取AlertDialog类
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //设置标题
        builder.setTitle("缴费成功");
        //设置内容
        builder.setMessage("充值成功,请重启APP后等待10秒,系统会自动授权,有问题咨询客服");
        //设置取消
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        //创建对话框
        AlertDialog alertDialog = builder.create();
        //显示对话框
        alertDialog.show();
    }

    private int tian = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyism);
        loadingDialog = new LoadingDialog(JFInfoActivity.this);
        idme = SystemUtil.getIMEI(JFInfoActivity.this);
        left_btn = findViewById(R.id.left_btn);
        xiaof = findViewById(R.id.xiaof);
        buy = findViewById(R.id.buy);
        tx4 = findViewById(R.id.tx4);
        tx5 = findViewById(R.id.tx5);
        tx6 = findViewById(R.id.tx6);
        jia = findViewById(R.id.jia);
        jian = findViewById(R.id.jian);
        days = findViewById(R.id.days);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tx4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                xiaof.setText("消费:20元");
                idcode = "fkx07828zkomdx6xjayusb4";
                gold = "20.00";
            }
        });
        tx5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                xiaof.setText("消费:158元");
                idcode = "fkx03946xh8zcmcd46mvca8";
                gold = "158.00";
            }
        });
        tx6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                xiaof.setText("消费:258元");
                idcode = "fkx0681512yrstt4r7jih6e";
                gold = "258.00";
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tian += 1;
                gold = tian + "";
                days.setText(gold + "天");
                xiaof.setText("消费:" + gold + "元");
                idcode = gold;
            }
        });
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                if (tian == 0) {
                    tian = 0;
                } else {
                    tian -= 1;
                }
                gold = tian + "";
                days.setText(gold + "天");
                xiaof.setText("消费:" + gold + "元");
                idcode = gold;
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (idcode.equals("") || gold.equals("0")) {
                    Toast.makeText(JFInfoActivity.this, "请选择购买服务", Toast.LENGTH_LONG).show();
                } else {
                    loadingDialog.show();
                    NetWorks.GetPayInfo(gold, idme, new Subscriber<JsonObject>() {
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
                                String orderInfo = json.getString("appmsg");
                                Pay(orderInfo);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

}
