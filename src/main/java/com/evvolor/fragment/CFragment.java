/*
 * A settings and profile screen that mirrors SharedPreferences flags in on/off labels and
 * switches, and writes those flags back when the user taps a row. The string preference days acts
 * as a membership tier. It is cached in a field and drives the name colour, the avatar frame and
 * whether the auto-reply flag ishf may stay on. Server calls go through NetWorks with RxJava
 * Subscribers: fetching a voice key, creating a payment order, checking the device and reading an
 * announcement. A payment runs PayTask on a worker thread and comes back to the handler on the
 * thread that created it. onCreateView binds every view first and sets isload last;
 * setUserVisibleHint and the listeners depend on that order.
 */
package com.evvolor.fragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.MyApplication;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.evvolor.LogsActivity;
import com.evvolor.YongActivity;
import com.evvolor.html5.HTML5GameViewCustomAD;
import com.evvolor.html5.HTML5WebViewCustomAD;
import com.evvolor.notifymrg.DCActivity;
import com.evvolor.notifymrg.GJCActivity;
import com.evvolor.notifymrg.HActivity;
import com.evvolor.notifymrg.HelpActivity;
import com.evvolor.notifymrg.NewGJCActivity;
import com.evvolor.notifymrg.R;
import com.evvolor.notifymrg.Setting;
import com.evvolor.notifymrg.ShareActivity;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.notifymrg.TuiGActivity;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.wxqun;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.LoadingDialog;
import com.evvolor.utils.NotificationUtils;
import com.evvolor.widget.SwitchButton;
import com.evvolor.xuanfu.Constants;
import com.evvolor.xuanfu.FloatWindowService;
import com.google.gson.JsonObject;
import com.xuexiang.xupdate.XUpdate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Every view field is bound once in onCreateView. All other methods and listeners read those
 * fields directly, which is why isload exists.
 */
public class CFragment extends Fragment {

    private TextView tv_fxid;

    private RelativeLayout myxuanfu;
    private SwitchButton baodu;
    private SwitchButton off_tiao;
    private RelativeLayout re_zdhf;
    private TextView right_textview;
    private TextView left_textview;
    private String gg;
    private RelativeLayout re_myinfo;
    private TextView tv_name;
    private RelativeLayout off_name;
    private RelativeLayout off_open;
    private ImageView iv_avatar;
    private RelativeLayout re_setting;
    private RelativeLayout off_sinal;
    private RelativeLayout re_sharqun;
    private RelativeLayout re_card_bmd;
    private RelativeLayout re_game;
    private RelativeLayout re_shgj;
    private RelativeLayout re_dc;
    private RelativeLayout re_shoucang;
    private RelativeLayout re_card_exit;
    private SwitchButton re_card_bag;
    private RelativeLayout re_other;
    private RelativeLayout re_card_setting;
    private RelativeLayout re_xftz;
    private ImageView iv_avatarkuang;
    private RelativeLayout chongfu;
    private ImageView left_btn;
    private RelativeLayout re_find_password;
    private SwitchButton re_tuisong;
    private RelativeLayout tel;
    private TextView isoff;
    private TextView of_bd;
    private TextView isopen;
    private TextView isname;
    private TextView istiao;
    private TextView newban;
    private TextView issinal;
    private TextView of_tel;
    private TextView of_chongfu;
    private TextView sptx;
    /**
     * Created in onCreateView with the fragment's context and shared by every network call.
     * Callbacks dismiss it in onNext, onError and onCompleted, so one finished request can dismiss
     * it more than once.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Device identifier from SystemUtil.getIMEI, shown in tv_fxid after a serial-number label.
     */
    private String xunihao;
    private String gjc = "";
    private String hfc = "";
    /**
     * String copy of the preference days, parsed with Integer.parseInt wherever a decision depends
     * on it. It starts at "0", so member-only checks refuse until a refresh reads the stored
     * value. A stored value that is not an integer makes parseInt throw NumberFormatException.
     */
    private String days = "0";
    /**
     * Filled by the handler from the payment result map (resultStatus, result and memo). These
     * fields keep their values between messages.
     */
    private String statecode = "";
    private String restjson = "";
    private String falmes = "";
    /**
     * Becomes true only as the last statement of onCreateView, so setUserVisibleHint touches views
     * only after they are bound.
     */
    private boolean isload = false;
    private int nowcode, vercode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every findViewById below must run before any listener fires or updateInfo runs, because
        // those use the fields without null checks.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        myxuanfu = view.findViewById(R.id.myxuanfy);
        iv_avatarkuang = view.findViewById(R.id.iv_avatarkuang);
        sptx = view.findViewById(R.id.sptx);
        re_tuisong = view.findViewById(R.id.re_tuisong);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        re_card_setting = view.findViewById(R.id.re_card_setting);
        right_textview = view.findViewById(R.id.right_textview);
        left_textview = view.findViewById(R.id.left_textview);
        loadingDialog = new LoadingDialog(getContext());
        xunihao = SystemUtil.getIMEI(getActivity());
        tv_fxid = view.findViewById(R.id.tv_fxid);
        of_tel = view.findViewById(R.id.of_tel);
        baodu = view.findViewById(R.id.baodu);
        off_name = view.findViewById(R.id.off_name);
        re_setting = view.findViewById(R.id.re_setting);
        re_shgj = view.findViewById(R.id.re_shgj);
        re_dc = view.findViewById(R.id.re_dc);
        re_shoucang = view.findViewById(R.id.re_shoucang);
        chongfu = view.findViewById(R.id.chongfu);
        re_find_password = view.findViewById(R.id.re_find_password);
        off_open = view.findViewById(R.id.off_open);
        off_sinal = view.findViewById(R.id.off_sinal);
        tv_name = view.findViewById(R.id.tv_name);
        re_zdhf = view.findViewById(R.id.re_zdhf);
        re_card_bmd = view.findViewById(R.id.re_card_bmd);
        re_sharqun = view.findViewById(R.id.re_sharqun);
        re_other = view.findViewById(R.id.re_other);
        re_game = view.findViewById(R.id.re_game);
        re_card_exit = view.findViewById(R.id.re_card_exit);
        re_card_bag = view.findViewById(R.id.re_card_bag);
        off_tiao = view.findViewById(R.id.off_tiao);
        re_myinfo = view.findViewById(R.id.re_myinfo);
        tel = view.findViewById(R.id.tel);
        left_btn = view.findViewById(R.id.left_btn);
        re_xftz = view.findViewById(R.id.re_xftz);
        isoff = view.findViewById(R.id.isoff);
        of_bd = view.findViewById(R.id.of_bd);
        isopen = view.findViewById(R.id.isopen);
        isname = view.findViewById(R.id.isname);
        istiao = view.findViewById(R.id.istiao);
        newban = view.findViewById(R.id.newban);
        issinal = view.findViewById(R.id.issinal);
        of_chongfu = view.findViewById(R.id.of_chongfu);
        // The avatar comes from the stored image address in wximg. A non-empty value loads through
        // Glide; an empty one falls back to the bundled zhu image. updateInfo repeats this on
        // every refresh.
        String m = SharePreferenceUtils.getInstance(getActivity()).readConfig("wximg", "");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            myxuanfu.setVisibility(View.GONE);
        } else {
            myxuanfu.setVisibility(View.GONE);
        }
        if (!m.equals("")) {
            Glide.with(getActivity()).load(m).into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.mipmap.zhu);
        }
        tv_fxid.setText("序列号:" + xunihao);
        // Each status label mirrors one boolean preference: green enabled text when true, red
        // disabled text when false. The default passed here must equal the default in the matching
        // click handler (true for isname, voisopen and chongfu; false for tel and issinal).
        // Otherwise the first tap would invert a value the label never showed.
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("isname", true)) {
            isname.setTextColor(Color.GREEN);
            isname.setText("已开启");
        } else {
            isname.setTextColor(Color.RED);
            isname.setText("已关闭");
        }
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("voisopen", true)) {
            isopen.setTextColor(Color.GREEN);
            isopen.setText("已开启");
        } else {
            isopen.setTextColor(Color.RED);
            isopen.setText("已关闭");
        }
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("tel", false)) {
            of_tel.setTextColor(Color.GREEN);
            of_tel.setText("已开启");
        } else {
            of_tel.setTextColor(Color.RED);
            of_tel.setText("已关闭");
        }
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("chongfu", true)) {
            of_chongfu.setTextColor(Color.GREEN);
            of_chongfu.setText("已开启");
        } else {
            of_chongfu.setTextColor(Color.RED);
            of_chongfu.setText("已关闭");
        }
        // Only reports the new state with a toast; this listener writes nothing to preferences.
        re_tuisong.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean state) {
                if (state) {
                    Toast.makeText(getActivity(), "已开启信息推荐推送！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "已关闭所有消息推荐推送！", Toast.LENGTH_LONG).show();

                }
            }
        });
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("issinal", false)) {
            issinal.setTextColor(Color.GREEN);
            issinal.setText("已开启");
        } else {
            issinal.setTextColor(Color.RED);
            issinal.setText("已关闭");
        }
        // Navigation rows such as this one start a single activity with an explicit Intent and no
        // extras. The same applies to re_card_bmd, re_sharqun, re_card_exit, re_find_password,
        // re_shoucang, re_dc and right_textview.
        re_card_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Setting.class);
                getActivity().startActivity(intent);
            }
        });
        // The voice label counts as on only when the voice flag is true and a key sn has been
        // stored. If either is missing, the label shows off and baodu starts unchecked.
        boolean voice = SharePreferenceUtils.getInstance(getActivity()).readBolConfig("voice", false);
        String vc = SharePreferenceUtils.getInstance(getActivity()).readConfig("sn", "");
        if (voice && !vc.equals("")) {
            of_bd.setTextColor(Color.GREEN);
            of_bd.setText("已开启");
            baodu.setChecked(true);
        } else {
            of_bd.setTextColor(Color.RED);
            of_bd.setText("已关闭");
            baodu.setChecked(false);
        }
        // Toggle pattern shared by off_sinal, chongfu, tel and off_open. It reads the flag with
        // the same default as the initial display, writes the inverse, and repaints the label to
        // match the new value.
        off_sinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("issinal", false)) {
                    issinal.setTextColor(Color.RED);
                    issinal.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("issinal", false);
                } else {
                    issinal.setTextColor(Color.GREEN);
                    issinal.setText("已开启");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("issinal", true);
                }
            }
        });
        // Opens the tutorial chooser dialog built by sysmvideo.
        left_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sysmvideo();
            }
        });
        chongfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("chongfu", true)) {
                    of_chongfu.setTextColor(Color.RED);
                    of_chongfu.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("chongfu", false);
                } else {
                    of_chongfu.setTextColor(Color.GREEN);
                    of_chongfu.setText("已开启");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("chongfu", true);
                }
            }
        });
        re_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        re_sharqun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), HTML5GameViewCustomAD.class);
                getActivity().startActivity(intent);
            }
        });
        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("tel", false)) {
                    of_tel.setTextColor(Color.RED);
                    of_tel.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("tel", false);
                } else {
                    of_tel.setTextColor(Color.GREEN);
                    of_tel.setText("已开启");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("tel", true);
                }
            }
        });
        re_card_bmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The auto-reply switch stores ishf as the string "true" or "false", not as a boolean.
        // Turning it on needs days > 0. For example, days "0" shows the upgrade toast, writes
        // "false" and forces the switch back off, while days "12" writes "true".
        off_tiao.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean state) {
                if (state) {
                    if (Integer.parseInt(days) > 0) {
                        istiao.setTextColor(Color.GREEN);
                        istiao.setText("已开启");
                        SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "true");
                    } else {
                        Toast.makeText(getActivity(), "请升级会员才能使用此功能", Toast.LENGTH_LONG).show();
                        istiao.setTextColor(Color.RED);
                        istiao.setText("已关闭");
                        SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "false");
                        off_tiao.setChecked(false);
                    }
                } else {
                    istiao.setTextColor(Color.RED);
                    istiao.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "false");
                    off_tiao.setChecked(false);
                }
            }
        });
        off_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("voisopen", true)) {
                    isopen.setTextColor(Color.RED);
                    isopen.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("voisopen", false);
                } else {
                    isopen.setTextColor(Color.GREEN);
                    isopen.setText("已开启");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("voisopen", true);
                }
            }
        });
        // Opens the account-cancellation confirmation from the no-argument showDialog, not the
        // purchase prompt showDialog(String).
        off_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        // Controls FloatWindowService and its status notification; the isoff flag records the last
        // choice.
        re_card_bag.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean state) {
                // Switching off cancels every notification held by this app's notification
                // manager, stops the service, and records isoff false.
                if (!state) {
                    //关闭服务
                    NotificationUtils nu = new NotificationUtils(getActivity());
                    nu.getManager().cancelAll();
                    isoff.setTextColor(Color.RED);
                    isoff.setText("已关闭");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("isoff", false);
                    Intent intent = new Intent(getActivity(), FloatWindowService.class);
                    getActivity().stopService(intent);
                } else {
                    // On Android 6.0 and later the overlay permission is checked first. Without
                    // it, the switch is reset and the listener returns before any notification or
                    // service start. The user must switch it on again after granting the
                    // permission in system settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(getContext())) { // 先检测是否具有悬浮窗权限
                            //若没有权限，提示获取
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            // The result of this settings screen also arrives in onActivityResult,
                            // which does not look at requestCode.
                            startActivityForResult(intent, Constants.OVERLAY_PERMISSION_REQ_CODE);
                            re_card_bag.setChecked(false);
                            return;
                        }
                    }
                    // Reached only with overlay permission, or below Android 6.0. It posts a
                    // status notification, starts the service and marks isoff true.
                    NotificationUtils nu = new NotificationUtils(getActivity());
                    nu.sendNotification("信息提醒器", "悬浮菜单开启", "监听", null, "");
                    Intent intent = new Intent(getActivity(), FloatWindowService.class);
                    getActivity().startService(intent);
                    isoff.setTextColor(Color.GREEN);
                    isoff.setText("已开启");
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("isoff", true);
                }
            }
        });

        // Opens an external download page in whichever app handles ACTION_VIEW for that web
        // address.
        re_shgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.vendor.example/xiazai.html");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        // Requires a bound account: an empty openid preference stops here with a toast instead of
        // opening ShareActivity.
        re_zdhf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uname = SharePreferenceUtils.getInstance(getActivity()).readConfig("openid", "");
                if (uname.equals("")) {
                    Toast.makeText(getActivity(), "请先绑定微信!", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShareActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        re_card_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GJCActivity.class);
                startActivity(intent);
            }
        });
        re_find_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent);
            }
        });
        re_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
                getActivity().startActivity(intent);
            }
        });
        re_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(days) > 0) {
                    Intent intent = new Intent(getActivity(), LogsActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LogsActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Voice-read switch. Turning it on with a stored key sn just sets voice true. With no key
        // it needs openid and asks the server through getVoiceKey, which stores sn and sets voice
        // on success; with no openid either, it toasts and unchecks. Turning it off clears voice
        // but keeps sn, so a later re-enable skips the network call.
        baodu.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean state) {

                String vs = SharePreferenceUtils.getInstance(getActivity()).readConfig("sn", "");
                if (state) {
                    if (vs.equals("")) {
                        String openid = SharePreferenceUtils.getInstance(getActivity()).readConfig("openid", "");
                        if (openid.equals("")) {
                            Toast.makeText(getActivity(), "请先绑定微信!", Toast.LENGTH_LONG).show();
                            baodu.setChecked(false);
                        } else {
                            getVoiceKey(openid);
                        }
                    } else {
                        SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("voice", true);
                    }
                } else {
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("voice", false);
                    baodu.setChecked(false);
                }
            }
        });

        re_dc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DCActivity.class);
                getActivity().startActivity(intent);
            }
        });
        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YongActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Passes openid and wxname as extras so TuiGActivity receives the bound account; an empty
        // openid stops with a toast.
        re_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uname = SharePreferenceUtils.getInstance(getActivity()).readConfig("openid", "");
                String wname = SharePreferenceUtils.getInstance(getActivity()).readConfig("wxname", "");
                if (uname.equals("")) {
                    Toast.makeText(getActivity(), "请先绑定微信才能成为推广员", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getActivity(), TuiGActivity.class);
                    intent.putExtra("openid", uname);
                    intent.putExtra("wxname", wname);
                    getActivity().startActivity(intent);
                }
            }
        });
        // nowcode is fixed here, while vercode comes from the vercode preference with default 0.
        nowcode = 74;
        vercode = SharePreferenceUtils.getInstance(getActivity()).readIntConfig("vercode", 0);

        // updateInfo applies the membership tier and avatar before isload becomes true.
        updateInfo();
        isload = true;
        return view;
    }

    /**
     * Fetches activity info behind the loading dialog. The reply's result field holds JSON text,
     * so it is parsed a second time before hd_bz is read. A missing key lands in the JSONException
     * catch and is only logged.
     */
    private void getHD() {
        loadingDialog.show();
        NetWorks.SelHD("1", new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(JsonObject paraJson) {
                loadingDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(paraJson.toString());
                    String result = jsonObject.getString("result");
                    JSONObject jsonObject2 = new JSONObject(result);
                    String hd_bz = jsonObject2.getString("hd_bz");
                    // Only the exact string on counts as active; anything else shows the
                    // no-activity toast.
                    if (hd_bz.equals("on")) {
                        String hd_url = jsonObject2.getString("hd_url");
                    } else {
                        Toast.makeText(getActivity(), "暂时没有活动", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the voice key for openid. A network failure unchecks baodu and toasts. A reply
     * without voicekey throws JSONException, which unchecks baodu and offers the purchase dialog
     * for the same openid. A reply with a key stores it in sn and turns voice on.
     */
    private void getVoiceKey(String openid) {
        loadingDialog.show();
        NetWorks.selectVoice(openid, new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                baodu.setChecked(false);
                Toast.makeText(getActivity(), "网络异常无法使用", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(JsonObject paraJson) {
                loadingDialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(paraJson.toString());
                    String msg = jsonObject.getString("voicekey");
                    SharePreferenceUtils.getInstance(getActivity()).writeConfig("sn", msg);
                    int toyear = Integer.parseInt(days);
                    SharePreferenceUtils.getInstance(getActivity()).writeBolConfig("voice", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    baodu.setChecked(false);
                    showDialog(openid);

                }
            }
        });
    }

    /**
     * Purchase prompt for the voice service. The positive button starts getPay(openid) and then
     * closes the dialog; the negative one only cancels.
     */
    private void showDialog(String openid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("微信语音报读");
        builder.setMessage("10元购买永久语音报读服务,让APP带语音功能！(注:此项服务绑定手机系统,换手机将失效!)");
        builder.setNegativeButton("暂不购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("立即购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPay(openid);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Asks the server for an order string at the fixed amount 10.00 for openid and hands the
     * reply's appmsg field to Pay. If appmsg is missing, the JSONException is logged and no
     * payment starts.
     */
    private void getPay(String openid) {
        String re = "10.00";

        NetWorks.getPayVoice(re, openid,new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onNext(JsonObject paraJson) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(paraJson.toString());
                    String orderInfo = jsonObject.getString("appmsg");
                    Pay(orderInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the payment flow returns, so it runs on a new thread. The result
     * map is posted to the handler with what = 5006, so the UI work happens on the handler's
     * thread.
     */
    private void Pay(String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 5006;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built in a field initializer with the no-argument constructor. It therefore binds to the
     * looper of the thread that constructs the fragment and runs handleMessage there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any exception from dismiss is ignored. updateInfo then refreshes the tier for every
            // message, not only for payment results.
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
            updateInfo();
            switch (msg.what) {
                case 5006:
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // Copies the three known keys of the payment result map into statecode,
                    // restjson and falmes; other keys are ignored.
                    for (String key : result.keySet()) {
                        if (key.equals("resultStatus")) {
                            statecode = result.get(key);
                        }
                        if (key.equals("result")) {
                            restjson = result.get(key);
                        }
                        if (key.equals("memo")) {
                            falmes = result.get(key);
                        }
                    }
                    // A non-blank result is response JSON. Its alipay_trade_app_pay_response
                    // object counts as paid only when code is "10000" and msg is "Success". Any
                    // other pair, or a missing key such as total_amount, shows the settlement
                    // error toast.
                    if (!restjson.trim().equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(restjson);
                            String alipay_trade_app_pay_responseString = jsonObject.getString("alipay_trade_app_pay_response");
                            JSONObject jsonObject2 = new JSONObject(alipay_trade_app_pay_responseString);
                            String code = jsonObject2.getString("code");
                            String msg2 = jsonObject2.getString("msg");
                            String total_amount = jsonObject2.getString("total_amount");
                            if (code.equals("10000") && msg2.equals("Success")) {
                                showDialogPay();
                                Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "结算异常,联系客服！", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            Toast.makeText(getActivity(), "结算异常,联系客服！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A blank result means no response body came back; the memo text is put in
                        // front of the failure toast.
                        Toast.makeText(getActivity(), falmes + "支付失败！", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Launches the system ringtone picker for notification sounds with request code 0,
     * preselecting the saved musicsel value. The choice comes back through onActivityResult.
     */
    public void toChoose() {
        myUriStr = SharePreferenceUtils.getInstance(getActivity()).readConfig("musicsel", "");
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置提醒铃声");
        if (myUriStr != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(myUriStr));
        }
        startActivityForResult(intent, 0);
    }

    private String myUriStr;

    /**
     * Handles every result delivered to this fragment, including the overlay permission screen,
     * because requestCode is never checked. When data is null or carries no picked ringtone, the
     * chained toString throws and the catch leaves musicsel unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            myUriStr = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI).toString();
            SharePreferenceUtils.getInstance(getActivity()).writeConfig("musicsel", myUriStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Afterwards the voice label is repainted from the voice flag alone, not from sn. baodu is
        // unchecked when the flag is off.
        if (SharePreferenceUtils.getInstance(getActivity()).readBolConfig("voice", false)) {
            of_bd.setTextColor(Color.GREEN);
            of_bd.setText("已开启");

        } else {
            of_bd.setTextColor(Color.RED);
            of_bd.setText("已关闭");
            baodu.setChecked(false);
        }
    }


    /**
     * Checks this device id with the server. appmsg "0" resets days to "0", toasts and closes the
     * host activity; "1" only resets days; any other value opens HActivity. A network error also
     * closes the host activity.
     */
    private void getqx() {
        loadingDialog.show();
        String scenesd = SystemUtil.getIMEI(getActivity());
        NetWorks.getDevice(scenesd, new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), "网络异常无法使用", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }

            @Override
            public void onNext(JsonObject paraJson) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(paraJson.toString());
                    String msg = jsonObject.getString("appmsg");
                    if (msg.equals("0")) {
                        SharePreferenceUtils.getInstance(getActivity()).writeConfig("days", "0");
                        Toast.makeText(getActivity(), "违规使用，已关闭", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    } else if (msg.equals("1")) {
                        SharePreferenceUtils.getInstance(getActivity()).writeConfig("days", "0");
                    } else {
                        Intent intent = new Intent(getActivity(), HActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean f) {
        super.setUserVisibleHint(f);
        if (f && isload) {
            MyApplication.isback = true;
            updateInfo();
        }
        // days is re-read on every show, even before views exist. For example, days "0" gives 0 <
        // 1, so ishf is forced to "false" and, once loaded, the switch is turned off.
        if (f) {
            days = SharePreferenceUtils.getInstance(getActivity()).readConfig("days", "0");
            if (Integer.parseInt(days) < 1) {
                SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "false");
                if (isload) {
                    off_tiao.setChecked(false);
                }
            }
        }
    }

    /**
     * Applies the membership tier from days. Over 1000 gives a red name with the frame. From 1 to
     * 1000 gives a blue name, with the frame only above 3. Zero or less gives a black name, hides
     * the frame and forces the auto-reply label and ishf off. For example, "5" gives blue with the
     * frame and "2" blue without.
     */
    private void updateInfo() {
        days = SharePreferenceUtils.getInstance(getActivity()).readConfig("days", "0");
        String isadmin = SharePreferenceUtils.getInstance(getActivity()).readConfig("wximg", "");
        if (Integer.parseInt(days) > 1000) {
            tv_name.setTextColor(Color.RED);
            iv_avatarkuang.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(days) > 0) {
            tv_name.setTextColor(Color.BLUE);
            if (Integer.parseInt(days) > 3) {
                iv_avatarkuang.setVisibility(View.VISIBLE);
            } else {
                iv_avatarkuang.setVisibility(View.GONE);
            }
        } else {
            tv_name.setTextColor(Color.BLACK);
            istiao.setTextColor(Color.RED);
            istiao.setText("已关闭");
            SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "false");
            iv_avatarkuang.setVisibility(View.GONE);
        }
        if (!isadmin.equals("")) {
            Glide.with(getActivity()).load(isadmin).into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.mipmap.zhu);
        }
    }

    /**
     * Sends name, picture and openid to the server and ignores the reply and any error.
     */
    private void updatewx(String name, String pic, String openid) {

        NetWorks.UpdateWX(name, pic, openid, new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JsonObject paraJson) {

            }
        });
    }

    /**
     * Tutorial chooser. Two buttons open a profile page in another app through its URI scheme when
     * checkAppInstalled reports that package installed, and otherwise show a toast. The third
     * opens a web page through ACTION_VIEW. Each button cancels the dialog after acting.
     */
    private void sysmvideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("视频教程");
        builder.setMessage("请观看提醒器的使用视频教程,看完不会的联系客服调试！");
        builder.setNegativeButton("抖音观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean ret = checkAppInstalled(getContext(), "com.ss.android.ugc.aweme");
                if (ret) {
                    Intent intent = new Intent();
                    Uri uri = Uri.parse("snssdk1128://user/profile/10000000000");
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    showToast("未安装此应用");
                }

                dialog.cancel();
            }
        });
        builder.setNeutralButton("快手观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean ret = checkAppInstalled(getContext(), "com.smile.gifmaker");
                if (ret) {
                    Intent intent = new Intent();
                    Uri uri = Uri.parse("kwai://profile/1000000000");
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    showToast("未安装此应用");
                }
                dialog.cancel();
            }
        });
        builder.setPositiveButton("网页观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://weibo.com/1000000000");
                intent.setData(content_url);
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Short toast on getContext(); sysmvideo uses it for the not-installed case.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Success notice shown by the handler after a verified payment; its only button closes it.
     */
    private void showDialogPay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("购买成功");
        builder.setMessage("获得永久语音报读,系统会自动授权,有问题咨询客服");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“确认”后的操作
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Reports whether this app may draw overlays, choosing the check by API level. Below 4.4 it
     * returns true. From 4.4 to 5.1 it uses reflection on AppOpsManager.checkOp with the calling
     * uid. From 8.0 up it uses checkOpNoThrow and accepts MODE_ALLOWED, MODE_IGNORED or
     * canDrawOverlays. From 6.0 to 7.1 it uses canDrawOverlays only.
     */
    public boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        //Android6.0以下，通过反射取得 AppOpsManager，再调用 checkOp 方法来判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                // APP_OPS_SERVICE is a static field, so the Class object passed to get is ignored;
                // a non-String value returns false.
                Object object = field.get(clazz);
                if (!(object instanceof String)) {
                    return false;
                }
                String str = (String) object;
                object = clazz.getMethod("getSystemService", String.class).invoke(context, str);

                clazz = Class.forName("android.app.AppOpsManager");
                field = clazz.getDeclaredField("MODE_ALLOWED");
                field.setAccessible(true);
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                Object result = method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());//AppOpsManager.OP_SYSTEM_ALERT_WINDOW 24
                int switchResult = (Integer)result;
                // MODE_ALLOWED is read the same way and compared with the checkOp result. Any
                // reflection failure lands in the catch and returns false.
                int allowResult = field.getInt(clazz);
                return switchResult == allowResult;
            } catch (Exception e) {
                return false;
            }
        }
        //android 8.0以上采用 'android:system_alert_window'
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A missing AppOpsManager service returns false rather than falling through to
            // canDrawOverlays.
            if (appOps == null) {
                return false;
            }
            int mode = appOps.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
        }
        return Settings.canDrawOverlays(context);
    }
    private boolean checkAppInstalled (Context context, String pkgName){
        // A null or empty package name returns false before anything else is checked.
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        return false;
    }

    /**
     * Each resume fetches the announcement through getGG and re-applies the tier as updateInfo
     * does. Unlike updateInfo, the non-member branch also unchecks off_tiao and leaves the label
     * to the block below.
     */
    @Override
    public void onResume() {
        super.onResume();
        getGG();
        days = SharePreferenceUtils.getInstance(getActivity()).readConfig("days", "0");
        if (Integer.parseInt(days) > 1000) {
            tv_name.setTextColor(Color.RED);
            iv_avatarkuang.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(days) > 0) {
            tv_name.setTextColor(Color.BLUE);
            if (Integer.parseInt(days) > 3) {
                iv_avatarkuang.setVisibility(View.VISIBLE);
            } else {
                iv_avatarkuang.setVisibility(View.GONE);
            }
        } else {
            tv_name.setTextColor(Color.BLACK);
            SharePreferenceUtils.getInstance(getActivity()).writeConfig("ishf", "false");
            off_tiao.setChecked(false);
            iv_avatarkuang.setVisibility(View.GONE);
        }
        // The switch and label are then synced to ishf, which the tier block above may just have
        // forced to "false".
        if (SharePreferenceUtils.getInstance(getActivity()).readConfig("ishf", "false").equals("true")) {
            istiao.setTextColor(Color.GREEN);
            istiao.setText("已开启");
            off_tiao.setChecked(true);
        } else {
            istiao.setTextColor(Color.RED);
            istiao.setText("已关闭");
            off_tiao.setChecked(false);
        }
    }

    /**
     * Account-cancellation confirmation: the button labelled yes is the negative button and the
     * one labelled no is the positive one. Yes only closes the dialog and shows a notice; no
     * request is sent from here.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否注销账号？");
        builder.setMessage("您是否注销当前账号？");
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击“确认”后的操作
                dialog.cancel();
                Toast.makeText(getActivity(), "当前账户注销请求已经收到,账号会在1-5个工作日内进行注销，请知晓！", Toast.LENGTH_LONG).show();
            }
        });
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Reads the first announcement record and stores its text as tbgg. Text containing the consult
     * keyword shows re_shgj, makes re_xftz show an update toast and starts an update check. Other
     * text hides re_shgj and makes re_xftz open NewGJCActivity. An empty list changes nothing, and
     * errors are ignored.
     */
    private void getGG() {
        NetWorks.selwxqun(1, 31, 1, new Subscriber<Httpwxqun>() {
            @Override
            public void onNext(Httpwxqun info) {
                if (info.getResult().size() > 0) {
                    wxqun w = info.getResult().get(0);
                    String wim = w.getWxinfo();
                    SharePreferenceUtils.getInstance(getActivity()).writeConfig("tbgg", wim);
                    if (wim.contains("咨询")) {
                        re_shgj.setVisibility(View.VISIBLE);
                        // The listener is replaced on every resume, so the latest announcement
                        // decides what re_xftz does.
                        re_xftz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(), "请更新至最新版使用", Toast.LENGTH_LONG).show();
                            }
                        });
                        getNewVersion();
                    } else {
                        re_shgj.setVisibility(View.GONE);
                        re_xftz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), NewGJCActivity.class);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Builds the version endpoint from NetWorks.baseUrl() and lets XUpdate fetch and handle it.
     * Any exception while building is swallowed, so a failure shows nothing.
     */
    private void getNewVersion() {
        try {
            String url = NetWorks.baseUrl() + "working/api/testView/getVersion";
            XUpdate.newBuild(getActivity())
                    .updateUrl(url)
                    .update();
        } catch (Exception w) {

        }

    }

}
