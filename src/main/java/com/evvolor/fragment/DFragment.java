/*
 * Builds a tools screen as a Fragment whose rows, found in onCreateView, each get a click listener
 * that opens another screen, a web page, a customer-service chat or a notice dialog. Two of those
 * listeners start signature-drawing screens for a result, and both use request code 100. The paint
 * activities get their settings through intent extras. setUserVisibleHint reacts to the fragment
 * becoming visible by clearing a navigation-bar hint point and refreshing two labels from shared
 * preferences. The labels it updates are the views that onCreateView looks up.
 */
package com.evvolor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.king.signature.GridPaintActivity;
import android.king.signature.PaintActivity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvolor.notifymrg.ClockActivity;
import com.evvolor.notifymrg.HActivity;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.ScdmActivity;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.utils.LoadingDialog;
import com.evvolor.widget.SwitchButton;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DFragment extends Fragment {
    private LoadingDialog loadingDialog = null;
    private int vercode;
    private String  gjc = "", hfc = "";
    private String days = "0", statecode = "", restjson = "", falmes = "";
    private boolean isload = false;
    private TextView left_textview, right_textview,tbname,jdname;
    private ImageView left_btn;
    private TextView of_tel, of_bd, of_chongfu;
    private RelativeLayout fysz,re_xftz,scdm,re_other,re_game,re_dc,re_shoucang,re_find_password,re_setting,
                        re_myinfo,re_card_setting,re_card_bmd,re_card_exit,re_zdhf,chongfu,tel,off_sinal,off_open,off_name,tb_lay;
    private SwitchButton re_card_bag,off_tiao;
    private String xunihao;
    private ImageView iv_avatarkuang,iv_avatar;
    private int nowcode;
    private String myUriStr;
    private TextView tv_name,tv_fxid,isopen,isoff,isname,isvip,newban,istiao,sptx;
    private SwitchButton baodu;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View v = inflater.inflate(R.layout.fragment_gjx, container, false);
        re_xftz=v.findViewById(R.id.re_xftz);
        scdm=v.findViewById(R.id.scdm);
        fysz = v.findViewById(R.id.fysz);
        tbname = v.findViewById(R.id.tbname);
        jdname = v.findViewById(R.id.jdname);
        tb_lay = v.findViewById(R.id.tb_lay);
        re_card_bmd = v.findViewById(R.id.re_card_bmd);
        re_card_exit = v.findViewById(R.id.re_card_exit);
        re_zdhf = v.findViewById(R.id.re_zdhf);
        left_textview = v.findViewById(R.id.left_textview);
        right_textview = v.findViewById(R.id.right_textview);
        re_xftz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Opens the free-drawing screen without cropping and asks for PNG output. Request
                 // code 100 is the same one the grid launcher below uses, so the two results
                 // cannot be told apart by code alone.
                 Intent intent = new Intent( getActivity(), PaintActivity.class);
            intent.putExtra("crop", false);
            intent.putExtra("format", "PNG");
            startActivityForResult(intent, 100);
            }
        });
        left_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Implicit VIEW intent with a fixed web address, so the system picks whatever app
                 // handles it; if no app can, startActivity throws ActivityNotFoundException.
                 Intent intent = new Intent();
                	intent.setAction("android.intent.action.VIEW");
                	Uri content_url = Uri.parse("https://weibo.com/tv/show/1034:4694328644403301?from=old_pc_videoshow");
                	intent.setData(content_url);
                            startActivity(intent);
            }
        });
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uyrl="https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                // A new API handle is made on each click. The chat request is sent only when the
                // installed WeChat reports a support level of at least
                // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT; otherwise the click does nothing and shows
                // no message.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");

    		if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
        		WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        		req.corpId = "YOUR_CORP_ID"; // 企业ID
        		req.url = uyrl; // 客服URL
        		api.sendReq(req);
		    }
            }
        });
        re_card_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background 0xFFFFFFFF is opaque white in ARGB: alpha FF, then red, green and
                // blue FF. Unlike the free-drawing launcher, cropping is on, and this screen also
                // gets a font size of 50 and a line length of 6.
                Intent intent = new Intent( getActivity(), GridPaintActivity.class);
                intent.putExtra("background", 0xFFFFFFFF);
                intent.putExtra("crop", true);
                intent.putExtra("fontSize", 50);
                intent.putExtra("format", "PNG");
                intent.putExtra("lineLength", 6);
                startActivityForResult(intent, 100);
            }
        });
        tb_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                      // Both this row and re_card_bmd open the same ad-warning dialog and differ
                      // only in the number they pass, 1 here and 2 there.
                      showDiao(1);
            }
        });
         re_zdhf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                         // Plain launches like this one, and those for the clock and ScdmActivity
                         // screens, pass no extras and expect no result.
                         Intent intent = new Intent( getActivity(), HActivity.class);
                startActivity(intent);
            }
        });
        fysz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
          Intent intent = new Intent( getActivity(), ClockActivity.class);
                startActivity(intent);
			}
		});
        re_card_bmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiao(2);
            }
        });
        scdm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                           Intent intent = new Intent( getActivity(), ScdmActivity.class);
                        startActivity(intent);
            }
        });
        return v;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call comes first so that Fragment records the new visibility hint before
        // this code reacts to it.
        super.setUserVisibleHint(isVisibleToUser);
    	// Runs only when the fragment becomes visible. It clears hint point 2 on the host's
    	// navigation bar, then reads the tbname and jdname keys, falling back to the given Chinese
    	// defaults when a key has never been saved.
    	if (isVisibleToUser) {
    		((NormalActivity)getActivity()).getNavigationBar().setHintPoint(2,false);
      tbname.setText(SharePreferenceUtils.getInstance(getContext()).readConfig("tbname","淘宝优惠券"));
         jdname.setText(SharePreferenceUtils.getInstance(getContext()).readConfig("jdname","京东优惠券"));
    	}
    }
    /**
     * Shows a dialog with an icon, a title and a message warning that pages may show ads after
     * they open. The anonymous button listener can read num because a parameter that is never
     * reassigned is effectively final.
     */
    private void showDiao(int num) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(getActivity())
				.setIcon(R.mipmap.gameimg)
				.setTitle("提示")
				.setMessage("网页打开后可能会弹出广告,请知晓！")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 
                   
						switch (num) {
						case 0:
							
							break;
						case 1:
							
							break;
						case 2:
						
							break;
						default:
							break;
						}
						
						dialog.dismiss();
                     
					}
				});
          
		// create() builds the dialog from the builder's settings, and show() then puts it on
		// screen.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
