/*
 * Shows a promoter's earnings page. With a bound openid, it asks the server for the promoter's
 * stats, fills the labels from the reply and stores the returned id. Without one, it shows the
 * bind button instead. The refresh text repeats the same request. Tapping the payout account opens
 * a dialog whose entry updateTG sends along with tgid. Because the account update needs a non-zero
 * tgid, a stats request must have succeeded first.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.utils.LoadingDialog;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Earnings page. It needs a bound openid from preferences, and it keeps the promoter id from the
 * server's response for later account binding.
 */
public class ShareActivity extends Activity {
	/**
	 * mytb shows the reply's people field, moneytx its txje field, zhifubao the payout account and
	 * jfmx the promoter id.
	 */
	private TextView mytb,xuliehao,shuoming_sm,zhifubao,right_textview,moneytx,jfmx;
	private Button sqweixin,dh;
	private String openid;
	private ScrollView content;
	private TextView topzi;
	private LoadingDialog loadingDialog;
	/**
	 * Stays 0 until the onCreate or refresh request returns an "id"; updateTG treats 0 as no user.
	 */
	private int tgid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taojin);
		// An empty string, which is also the default when the key is missing, means no account is
		// bound yet.
		openid=SharePreferenceUtils.getInstance(this).readConfig("openid", "");
		mytb=(TextView) findViewById(R.id.mytb);
		xuliehao=(TextView) findViewById(R.id.xuliehao);
		shuoming_sm=(TextView) findViewById(R.id.shuoming_sm);
		zhifubao=(TextView) findViewById(R.id.zhifubao);
		moneytx=(TextView) findViewById(R.id.money);
		sqweixin=(Button) findViewById(R.id.sqweixin);
		content=(ScrollView) findViewById(R.id.content);
		topzi=(TextView) findViewById(R.id.topzi);
		dh=(Button) findViewById(R.id.dh);
	    
	    // A TextView's marquee scrolling only runs while the view is selected or focused, so
	    // selecting it lets the banner scroll without focus.
	    topzi.setSelected(true);
		loadingDialog = new LoadingDialog(this);
	    
		right_textview=(TextView) findViewById(R.id.right_textview);
		jfmx=(TextView) findViewById(R.id.jfmx);
		dh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ShareActivity.this, "联系客服微信:10000000000定制",Toast.LENGTH_LONG).show();
			};
		});
		right_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openid=SharePreferenceUtils.getInstance(ShareActivity.this).readConfig("openid", "");
				// openid is read again here rather than taken from the field, so a binding made
				// since onCreate is seen.
				if(openid.equals("")){
					Toast.makeText(ShareActivity.this,"请先去个人中心绑定微信才能使用",Toast.LENGTH_LONG).show();
					return;
				}
				// This refresh also takes the id and shows the content, for a binding made since
				// onCreate.
				NetWorks.getDeviceTotgy(openid, "关键词",new Subscriber<JsonObject>() {
					@Override
					public void onCompleted() {
						
					}
					@Override
					public void onError(Throwable e) {
						Toast.makeText(ShareActivity.this, "网络异常请重试!", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onNext(JsonObject t) {
						try {
							// The Gson object is reparsed as org.json, so getString and getInt
							// throw JSONException for a missing or mistyped key. Labels set before
							// the failing key keep their new values.
							JSONObject json=new JSONObject(t.toString());
							String people=json.getString("people");
							mytb.setText(people);
							String zhi=json.getString("zhi");
							String txje=json.getString("txje");
							moneytx.setText(txje);
							// When zhi holds the fixed unbound marker, a prompt to bind a payout
							// account is shown instead. Otherwise the account is shown with two
							// leading spaces.
							if(zhi.equals("未绑定")){
								zhifubao.setText("  请绑定支付宝收款帐号");
							}else{
								zhifubao.setText("  "+zhi);
							}
							tgid=json.getInt("id");
							jfmx.setText("  推广ID:"+tgid);
							// The id is also written to preferences as a string under tgyid, so an
							// id of 42 is stored as "42".
							SharePreferenceUtils.getInstance(ShareActivity.this).writeConfig("tgyid", tgid+"");
							sqweixin.setVisibility(View.GONE);
							content.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ShareActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		shuoming_sm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePreferenceUtils.getInstance(ShareActivity.this).readConfig("days", "0");
			}
		});
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDia();
			}
		});
		
		// The banner text comes from the tbgg preference, with a built-in text used when that key
		// has never been stored.
		topzi.setText(SharePreferenceUtils.getInstance(this).readConfig("tbgg","金币可以转换成现金,可以直接提现,每周一结算，比任何一家赚钱APP都划算,快来参与吧"));
		// Without a binding the page stops here. No request is made and tgid stays 0, so the
		// payout account cannot be updated until a refresh succeeds.
		if(openid.equals("")){
			sqweixin.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			Toast.makeText(ShareActivity.this,"请先去个人中心绑定微信才能使用",Toast.LENGTH_LONG).show();
			return;
		}else{
			sqweixin.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			NetWorks.getDeviceTotgy(openid, "关键词",new Subscriber<JsonObject>() {
				@Override
				public void onCompleted() {
					
				}
				@Override
				public void onError(Throwable e) {
					Toast.makeText(ShareActivity.this, "网络异常请重试!", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onNext(JsonObject t) {
					try {
						JSONObject json=new JSONObject(t.toString());
						String people=json.getString("people");
						mytb.setText(people);
						String zhi=json.getString("zhi");
						String txje=json.getString("txje");
						moneytx.setText(txje);
						if(zhi.equals("未绑定")){
							zhifubao.setText("  请绑定支付宝收款帐号");
						}else{
							zhifubao.setText("  "+zhi);
						}
						tgid=json.getInt("id");
						jfmx.setText("  推广ID:"+tgid);
						SharePreferenceUtils.getInstance(ShareActivity.this).writeConfig("tgyid", tgid+"");
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ShareActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
	}
	/**
	 * Asks for a payout account. An entry that is empty after trimming only shows a toast; any
	 * other entry goes to updateTG.
	 */
	private void createDia(){
		final View textEntryView = getLayoutInflater().inflate(R.layout.kami, null);
		final EditText editText=(EditText) textEntryView.findViewById(R.id.dialog_edit);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入支付宝帐号");  
		builder.setView(textEntryView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).setPositiveButton("绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String miyao =editText.getText().toString().trim();
				if(miyao.equals("")){
					Toast.makeText(ShareActivity.this, "请输入支付宝帐号", Toast.LENGTH_LONG).show();
					return;
				}
				updateTG(miyao);
				dialogInterface.dismiss();
			}
		});
		// setCancelable(false) blocks dismissal by the back key or an outside touch, leaving the
		// two buttons as the only way to close the dialog.
		final	AlertDialog dailog=builder.create();  
		dailog.show();
		dailog.setCancelable(false);
	}
	/**
	 * Sends the account with tgid, guarded against 0, while a loading dialog shows; onCompleted or
	 * onError closes it. onNext shows the entered account without reading the reply.
	 */
	private void updateTG(final String miyao){
		if(tgid==0){
			Toast.makeText(ShareActivity.this, "用户不存在", Toast.LENGTH_LONG).show();
			return;
		}
		loadingDialog.show();
		NetWorks.updateTotb(tgid,miyao, new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {
				loadingDialog.dismiss();
			}
			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
				Toast.makeText(ShareActivity.this, "网络异常请重试!", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onNext(JsonObject t) {
				zhifubao.setText("  "+miyao);
			}
		});
	}
}
