/*
 * onCreate creates the WeChat API and registers the app id, which has to happen before any
 * request. The button sends a SendAuth request only when WeChat is installed; otherwise a toast
 * explains why.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in, opened after a reset: the button hands an auth request to WeChat. The answer
 * belongs to WeChat's own callback; nothing here stores the account.
 */
public class WXLoginActivity extends Activity {
    private Button wxlogin;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxlogin);
        wxlogin = (Button) findViewById(R.id.wxlogin);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(WXLoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access along with the login; WeChat returns
                // state unchanged in its response, so the callback can match it to this request.
                req.scope = "snsapi_userinfo";
                req.state = "notifymrg_login";
                api.sendReq(req);
            }
        });
    }
}
