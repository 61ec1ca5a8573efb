/*
 * Runs a payment screen for ad placements and group search. The top and bottom ad forms each pair
 * a URL field with a price tier picked from three tabs. Submitting a form asks the server for a
 * prepaid order, and getPayWX turns the reply into a WeChat Pay request. An order passed in by
 * intent (oid, money) can be paid the same way through re_card_yl, and a zero-priced order is
 * confirmed at once by getHtml. The fields gold and gold1 carry the chosen tiers from the tab
 * listeners to the submit buttons, and loadingDialog is shown before each request and dismissed in
 * every callback.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApplication;
import com.evvolor.SerchQunListActivity;
import com.evvolor.html5.HTML5GameViewCustomAD;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.wxqun;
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

public class WxqunActivity extends Activity {
	private ImageView left_btn;
	private EditText topurl,bomurl,wxh,singgjc,sogjz;
	//支付需要
 
	private IWXAPI api;
	private LinearLayout shareopen,mytopgg,mybomgg;
	private TextView right_textview,ddcode,price,bomzt,topzt,bjmoney,
	xiaoff,xiaof,
	tx4,tx5,tx6,tx7,tx8,tx9;
	private Button topbtn,bombtn,qunsou;
	private boolean  isoff=false;
	/**
	 * gold and gold1 stay "0" until a tier tab is pressed, and the submit handlers read "0" as no
	 * tier chosen. xunihao holds the device id read in onCreate and is sent with the sendMessage
	 * and getmoney requests.
	 */
	private String oid,money,xunihao="",gold="0",gold1="0",gjc,liagjc;
	private LoadingDialog loadingDialog;
	private RelativeLayout re_card_yl,re_card_jg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywxqun);
		oid=getIntent().getStringExtra("oid");
		money=getIntent().getStringExtra("money");

		// api must be created and registered here before getPayWX sends a PayReq through it.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
		ddcode=(TextView) findViewById(R.id.ddcode);
		price=(TextView) findViewById(R.id.price);
		topzt=(TextView) findViewById(R.id.topzt);
		bomzt=(TextView) findViewById(R.id.bomzt);
		mytopgg=(LinearLayout) findViewById(R.id.mytopgg);
		mybomgg=(LinearLayout) findViewById(R.id.mybomgg);
		topurl=(EditText) findViewById(R.id.topurl);
		bomurl=(EditText) findViewById(R.id.bomurl);
		tx4=(TextView) findViewById(R.id.tx4);
		tx5=(TextView) findViewById(R.id.tx5);
		tx6=(TextView) findViewById(R.id.tx6);
		xiaof=(TextView) findViewById(R.id.xiaof);
		xiaoff=(TextView) findViewById(R.id.xiaoff);
		tx7=(TextView) findViewById(R.id.tx7);
		tx8=(TextView) findViewById(R.id.tx8);
		tx9=(TextView) findViewById(R.id.tx9);
		loadingDialog=new LoadingDialog(this);
		// Device identifier, kept in xunihao for the group requests below.
		xunihao=SystemUtil.getIMEI(this);
		re_card_yl=(RelativeLayout) findViewById(R.id.re_card_yl);
		re_card_jg=(RelativeLayout) findViewById(R.id.re_card_jg);
		sogjz=(EditText) findViewById(R.id.sogjz);
		bjmoney=(TextView) findViewById(R.id.bjmoney);
		right_textview=(TextView) findViewById(R.id.right_textview);
		shareopen=(LinearLayout) findViewById(R.id.shareopen);
		left_btn=(ImageView) findViewById(R.id.left_btn);
		topbtn=(Button) findViewById(R.id.topbtn);
		bombtn=(Button) findViewById(R.id.bombtn);
		qunsou=(Button) findViewById(R.id.qunsou);
		wxh=(EditText) findViewById(R.id.wxh);
		singgjc=(EditText) findViewById(R.id.singgjc);
		// Both extras must be present to show and pay an order. A money of exactly "0" marks the
		// order as free, so getHtml confirms it right away instead of waiting for payment. Without
		// the extras the order labels are hidden, and re_card_yl only shows a toast.
		if(oid!=null&&money!=null){
			ddcode.setText("订单号:"+oid);
			price.setText("优惠价:"+"¥"+money);
			if(money.equals("0")){
				getHtml();
			}
		}else{
			ddcode.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
		}
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
		// tx4, tx5 and tx6 act as one radio group for the top ad: each highlights itself, resets
		// the other two and sets gold to 5, 100 or 1000, which topbtn later sends as the amount.
		tx4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费:"+"5元");
				gold="5";
			}
		});

		/**
		 * 广告
		 */
		re_card_jg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WxqunActivity.this,HTML5GameViewCustomAD.class);
				startActivity(intent);
			}
		});
		// Pays the order passed in by intent: the server call gets oid as its second argument and
		// type "1", and its reply goes to getPayWX. A free order ("0") is refused with a toast,
		// since getHtml already confirmed it in onCreate.
		re_card_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(oid!=null&&money!=null){
					if(money.equals("0")){
						Toast.makeText(WxqunActivity.this,"免费项目不需要支付！",Toast.LENGTH_LONG).show();
					}else{
						loadingDialog.show();
						NetWorks.GetPayGoldToWX(money,
							oid,"1",new Subscriber<JsonObject>() {
							@Override
							public void onCompleted() {
								loadingDialog.dismiss();
							}

							@Override
							public void onError(Throwable arg0) {
								loadingDialog.dismiss();
							}

							@Override
							public void onNext(JsonObject arg0) {
								loadingDialog.dismiss();
								getPayWX(arg0.toString());
							}
						});
					}
				}else{
					Toast.makeText(WxqunActivity.this,"没有可支付的订单,请返回重新刷新页面！",Toast.LENGTH_LONG).show();
				}

			}
		});
		tx5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaof.setText("消费:"+"100元");
				gold="100";
			}
		});
		tx6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx4.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				xiaof.setText("消费:"+"1000元");
				gold="1000";
			}
		});
		// tx7, tx8 and tx9 mirror tx4 to tx6 for the bottom ad, writing gold1 and xiaoff instead
		// of gold and xiaof.
		tx7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx9.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaoff.setText("消费:"+"5元");
				gold1="5";
			}
		});
		tx8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				tx9.setBackgroundResource(R.drawable.back_yuanjiao_days);
				xiaoff.setText("消费:"+"100元");
				gold1="100";
			}
		});
		tx9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tx7.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx8.setBackgroundResource(R.drawable.back_yuanjiao_days);
				tx9.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
				xiaoff.setText("消费:"+"1000元");
				gold1="1000";
			}
		});
		topbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(topurl.getText().toString().trim().length()==0||topurl.getText().toString().trim().length()>500){
					Toast.makeText(WxqunActivity.this,"图片地址不标准,请检查!",Toast.LENGTH_LONG).show();
				}else if(!topurl.getText().toString().trim().contains("http")){
					Toast.makeText(WxqunActivity.this,"图片地址不标准,请检查!",Toast.LENGTH_LONG).show();
				}else{
				 if(gold.equals("0")){
					 Toast.makeText(WxqunActivity.this,"请选择购买时间",Toast.LENGTH_LONG).show();
				 }else{
					final String urls= topurl.getText().toString().trim();
					 loadingDialog.show();
					// Same order request as re_card_yl, but with the chosen tier as the amount,
					// the image URL in place of an order id, and type "1". onNext hands the JSON
					// reply to getPayWX.
					NetWorks.GetPayGoldToWX(gold,
							 urls,"1",new Subscriber<JsonObject>() {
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
									loadingDialog.dismiss();
									getPayWX(arg0.toString());
								}
						 });
				 }
				}
			}
		});
		bombtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//支付
				if(bomurl.getText().toString().trim().length()==0||bomurl.getText().toString().trim().length()>500){
					Toast.makeText(WxqunActivity.this,"网站地址不标准,请检查!",Toast.LENGTH_LONG).show();
				}else if(!bomurl.getText().toString().trim().contains("http")){
					Toast.makeText(WxqunActivity.this,"网站地址不标准,请检查!",Toast.LENGTH_LONG).show();
				}else{
					if(gold1.equals("0")){
						Toast.makeText(WxqunActivity.this,"请选择购买时间",Toast.LENGTH_LONG).show();
					}else{
						final String urls= bomurl.getText().toString().trim();
						loadingDialog.show();
						NetWorks.GetPayGoldToWX(gold1,
								urls,"2",new Subscriber<JsonObject>() {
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
										loadingDialog.dismiss();
										getPayWX(arg0.toString());
									}
								});
					}

				}
			}
		});
		qunsou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search list with the trimmed keyword under the extra "sougjc"; empty
				// input only shows a toast.
				String gjcs=sogjz.getText().toString().trim();
				if(gjcs.isEmpty()){
					Toast.makeText(WxqunActivity.this,"关键词不能为空！",Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(WxqunActivity.this, SerchQunListActivity.class);
					intent.putExtra("sougjc",gjcs);
					startActivity(intent);
				}
			}
		 });
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	/**
	 * Posts money and wxinfo with the fixed "0" and the device id. On success it shows a toast and
	 * closes the screen; on failure it shows a toast and the screen stays open.
	 */
	private void sendMessage(String money,String wxinfo){
		//发送
		NetWorks.addWxqun(money,wxinfo,"0",xunihao,new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(WxqunActivity.this,"发送失败",Toast.LENGTH_LONG).show();
				loadingDialog.dismiss();
			}

			@Override
			public void onNext(JsonObject jsonObject) {
				Toast.makeText(WxqunActivity.this,"发送成功",Toast.LENGTH_LONG).show();
				finish();
				loadingDialog.dismiss();
			}
		});
	}
	/**
	 * Fetches the records tied to the device id. The keyword field takes wxinfo from the last
	 * record, while the quote text comes from the first record's wxh, where "0" means no quote
	 * yet. An empty result hides the quote label.
	 */
	private void getmoney(){
		//不需要转圈
		NetWorks.sel_qun(xunihao,new Subscriber<Httpwxqun>() {
			@Override
			public void onCompleted() {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
			}

			@Override
			public void onNext(Httpwxqun httpwxqun) {
				loadingDialog.dismiss();
				if(httpwxqun.getResult().size()>0){
				  bjmoney.setVisibility(View.VISIBLE);
				  singgjc.setText(httpwxqun.getResult().get(httpwxqun.getResult().size()-1).getWxinfo());
				  if(httpwxqun.getResult().get(0).getWxh().equals("0")){
					  bjmoney.setText("正在报价中请等待...");
				  }else{
					  bjmoney.setText("官方报价:"+httpwxqun.getResult().get(0).getWxh());
				  }
				}else
					bjmoney.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Parses the server reply on a new thread and fills a PayReq from its appid, partnerid,
	 * prepayid, noncestr, timestamp and sign keys, plus a fixed package value. A missing key
	 * throws JSONException, which is printed, and no request is sent. After sendReq the shared
	 * flag MyApplication.isbuygold is set to "true".
	 */
	private void getPayWX(final String s) {
		// 用服务端返回的参数调起微信支付
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(s.toString());
					PayReq req = new PayReq();
					req.appId = json.getString("appid");
					req.partnerId = json.getString("partnerid");
					req.prepayId = json.getString("prepayid");
					req.packageValue = "Sign=WXPay";
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.sign = json.getString("sign");
					api.sendReq(req);
					MyApplication.isbuygold="true";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Marks the free order oid on the server. On a reply it reports success, opens the ad page and
	 * closes this screen; an error only dismisses the dialog and leaves the screen open.
	 */
	private void getHtml() {
		loadingDialog.show();
		NetWorks.update_ffsm(oid, new Subscriber<JsonObject>() {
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
				Toast.makeText(WxqunActivity.this,"支付成功",Toast.LENGTH_LONG).show();
				Intent intent=new Intent(WxqunActivity.this, HTML5GameViewCustomAD.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
