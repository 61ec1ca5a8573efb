/*
 * Shows a cash amount passed in the "money" extra, together with a pickup code derived from that
 * amount and the device id. Tapping buy copies the user id, amount and code to the clipboard and
 * tries to open a QQ chat link, showing a toast if no app can handle it.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolor.retrofit.utils.SystemUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XjhbActivity extends Activity {
	private TextView xiaof,ma;
	private Button buy;
	private String ide;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xjhb);
		ide= SystemUtil.getIMEI(this);
		xiaof=(TextView) findViewById(R.id.xiaof);
		buy=(Button) findViewById(R.id.buy);
		ma=(TextView) findViewById(R.id.ma);
		xiaof.setText("现金红包:"+getIntent().getStringExtra("money")+"元");
		ma.setText("取货码:"+encoder(getIntent().getStringExtra("money")));
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CopyToClipboard(XjhbActivity.this,"用户:"+ide+getIntent().getStringExtra("money")+"元"+ma.getText().toString().trim());
				Toast.makeText(XjhbActivity.this,"已复制取货单,直接粘贴发送给客服即可",Toast.LENGTH_LONG).show();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(XjhbActivity.this,"手机未安装QQ",Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Replaces the clipboard content with the given text through ClipboardManager.setText.
	 */
	public static void CopyToClipboard(Context context, String string) {
		ClipboardManager manager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(string);
	}
	/**
	 * Returns the lowercase hex MD5 of pas followed by ide, always 32 characters long. Each byte
	 * is masked to 0..255 and padded with a leading 0 when under 16, so byte 0x0a becomes "0a",
	 * not "a". ide must be set before the call, as onCreate does. If MD5 is unavailable, it
	 * returns an empty string.
	 */
	public String encoder(String pas) {
		try {
			// A null pas becomes the text "null" in this concatenation.
			String a=pas+ide;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest((a).getBytes());
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : bytes) {
				int bt = b & 0xff;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			return stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}


}
