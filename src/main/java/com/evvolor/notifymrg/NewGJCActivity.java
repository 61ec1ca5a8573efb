/*
 * Keyword settings screen that keeps two alternative keyword schemes in shared preferences, each
 * as one '#'-joined string under "gjc" or "gjc2", with the int "gjcfa" choosing the active one.
 * getData() splits the active string into gjclist, which the drag-sort list shows. Drag, remove
 * and add edits change gjclist and then go through resh(), which joins the list back into the
 * active key and reloads it, so the stored string stays the source of the list. Other controls
 * toggle preference flags and their panels, store a colour choice, open an advanced screen for
 * longer memberships, or sync the scheme-1 string with a server through NetWorks. The stored
 * "tbid" decides whether that sync starts with a fetch or an update.
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.utils.LoadingDialog;
import com.evvolor.widget.DragSortAdapter;
import com.evvolor.widget.DragSortListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class NewGJCActivity extends Activity {
    private ImageView left_btn;
    private Button bjwz,doubleoff,sms,addgjc,guolv,sny;
    /**
     * Static, so every instance of this class shares it. onPause and onDestroy set it back to
     * false, and onCreate passes it to the list before any tap.
     */
    public static boolean isbj=false;
    private boolean isoff=false,islv=false;
    private Button cd1,cd2;
    private TextView tx5,tx6;
    private EditText doublegjc,singgjc,guolvgjc;
    private LinearLayout doublelist;
    private String gjc,liagjc,guolvci;
    private DragSortAdapter dragSortAdapter;
    /**
     * One list object handed to the adapter. getData() clears and refills it in place, and onDrop,
     * onRemove and createDia edit it directly before persisting through resh().
     */
    private List<String> gjclist = new ArrayList<>();
    /**
     * Membership day count, read as text and parsed with Integer.parseInt at each comparison.
     * Above 0 lets the user add keywords without the warning dialog, and above 3 unlocks the
     * advanced screen. A non-numeric stored value makes parseInt throw.
     */
    private String days="0";
    private DragSortListView dragSortListView;
    private TextView info,right_textview;
    private LinearLayout guolvlist,smssm;
    private String openid;
    private LoadingDialog loadingDialog;
    /**
     * Server record id of the synced keywords. While it is 0 the sync button offers a fetch;
     * otherwise it offers an upload.
     */
    private int tbid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newgjc);

        // An empty openid, which is the default, makes the sync button below show only a toast.
        openid = SharePreferenceUtils.getInstance(this).readConfig(
                "openid", "");

        loadingDialog=new LoadingDialog(this);

        days = SharePreferenceUtils.getInstance(NewGJCActivity.this).readConfig(
                "days", "0");

        dragSortListView=findViewById(R.id.activity_dragsortlistview_listview);
        // The drop and remove callbacks declared further down apply list drags and removals to
        // gjclist and to the stored string.
        dragSortListView.setDropListener(onDrop);
        dragSortListView.setRemoveListener(onRemove);
        // Built over the still-empty list, with the day count passed as an int, so the stored
        // "days" value must parse here too.
        dragSortAdapter=new DragSortAdapter(NewGJCActivity.this,gjclist,Integer.parseInt(days));
        dragSortListView.setAdapter(dragSortAdapter);
        dragSortListView.setDragEnabled(isbj);

        info=findViewById(R.id.info);

        left_btn=findViewById(R.id.left_btn);

        bjwz=findViewById(R.id.bjwz);
        doubleoff=findViewById(R.id.doubleoff);
        sms=findViewById(R.id.sms);
        smssm=findViewById(R.id.smssm);
        addgjc=findViewById(R.id.addgjc);
        cd1=findViewById(R.id.cd1);
        cd2=findViewById(R.id.cd2);
        tx5=findViewById(R.id.tx5);
        tx6=findViewById(R.id.tx6);
        guolv=findViewById(R.id.guolv);
        sny=findViewById(R.id.sny);

        doublegjc=findViewById(R.id.doublegjc);
        singgjc=findViewById(R.id.singgjc);
        guolvgjc=findViewById(R.id.guolvgjc);

        right_textview=findViewById(R.id.right_textview);

        doublelist=findViewById(R.id.doublelist);
        guolvlist=findViewById(R.id.guolvlist);

        // Uses the same threshold as the add button: any positive day count counts as a member.
        if (Integer.parseInt(days)>0){
            info.setText("当前用户为会员用户,可以无限设置关键词！");
        }else{
            info.setText("当前用户为普通用户,只能设置一个关键词！");
        }

        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGJCActivity.this.finish();
            }
        });

        // This first read only feeds the singgjc text box below.
        int readIntConfig = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                .readIntConfig("gjcfa", 0);
        if (readIntConfig==0){
            gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                    .readConfig("gjc", "同学#同事");
        }else{
            gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                    .readConfig("gjc2", "老板#员工");
        }

        // The two-keyword and filter strings only fill their text boxes here. An empty stored
        // value shows the default text instead.
        liagjc=SharePreferenceUtils.getInstance(NewGJCActivity.this).readConfig(
                "doublegjc","关键词1#关键词2");

        guolvci=SharePreferenceUtils.getInstance(NewGJCActivity.this).readConfig(
                "guolvgjc","推荐#图片");


        // An empty stored string always falls back to the scheme-2 default text, whichever scheme
        // is active. For example, gjc stored as "" under scheme 0 shows "老板#员工", not the scheme-0
        // default "同学#同事".
        if (gjc.equals("")){
            singgjc.setText("老板#员工");
        }else{
            singgjc.setText(gjc);
        }

        if (liagjc.equals("")){
            doublegjc.setText("关键词1#关键词2");
        }else{
            doublegjc.setText(liagjc);
        }

        if (guolvci.equals("")){
            guolvgjc.setText("推荐#图片");
        }else{
            guolvgjc.setText(guolvci);
        }

        right_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is strictly greater than 3, so a value of exactly "3" still gets
                // the toast.
                if (Integer.parseInt(days)>3){
                    Intent intent=new Intent(NewGJCActivity.this,GJCAdActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(NewGJCActivity.this,"3天以上会员才可以使用高级功能",Toast.LENGTH_LONG).show();
                }

            }
        });

        cd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by the initial performClick and user taps. It persists scheme 0 before
                // getData() reads gjcfa, so the list loads the matching key.
                cd1.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                cd1.setTextColor(Color.WHITE);
                cd2.setBackgroundResource(R.drawable.back_yuanjiao_days);
                cd2.setTextColor(Color.BLACK);
                cd1.setText("已启用");
                cd2.setText("方案2");
                SharePreferenceUtils.getInstance(NewGJCActivity.this).writeIntConfig("gjcfa",0);
                gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                        .readConfig("gjc", "同学#同事");
                getData();
            }
        });

        cd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists scheme 1 before getData() so the list loads from "gjc2".
                cd2.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                cd2.setTextColor(Color.WHITE);
                cd1.setBackgroundResource(R.drawable.back_yuanjiao_days);
                cd1.setTextColor(Color.BLACK);
                cd1.setText("方案1");
                cd2.setText("已启用");
                SharePreferenceUtils.getInstance(NewGJCActivity.this).writeIntConfig("gjcfa",1);
                gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                        .readConfig("gjc2", "老板#员工");
                getData();
            }
        });

        // This must run after the cd1/cd2 listeners and the adapter are set up. The simulated
        // click writes gjcfa back, highlights the active scheme and fills the list through
        // getData(). No other code in onCreate fills gjclist.
        if (SharePreferenceUtils.getInstance(NewGJCActivity.this)
                .readIntConfig("gjcfa", 0)==0){
            cd1.performClick();
        }else{
            cd2.performClick();
        }


        // Flips drag mode and refreshes the adapter, so rows redraw for the new state.
        bjwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isbj){
                    bjwz.setText("编辑关键词");
                    isbj=false;
                    dragSortListView.setDragEnabled(isbj);
                }else {
                    bjwz.setText("拖动编辑中");
                    isbj=true;
                    dragSortListView.setDragEnabled(isbj);
                }
                dragSortAdapter.notifyDataSetChanged();
            }
        });

        // Both flags are read once here for the starting panel state. The click handlers below
        // re-read the preference on every tap, so the stored value, not the field, decides each
        // toggle.
        isoff=SharePreferenceUtils.getInstance(NewGJCActivity.this).readBolConfig(
                "doublelist",false);

        islv=SharePreferenceUtils.getInstance(NewGJCActivity.this).readBolConfig(
                "guolvlist",false);

        if (isoff==true){
            doublelist.setVisibility(View.VISIBLE);
            doubleoff.setText("已开启");
        }else{
            doublelist.setVisibility(View.GONE);
            doubleoff.setText("开启多艺凡提醒器");
        }

        if (islv==true){
            guolvlist.setVisibility(View.VISIBLE);
            guolv.setText("已开启");
        }else{
            guolvlist.setVisibility(View.GONE);
            guolv.setText("开启关键词过滤");
        }

        // Flips the stored "doublelist" flag and shows or hides the panel to match. guolv below
        // does the same with "guolvlist".
        doubleoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isoff=SharePreferenceUtils.getInstance(NewGJCActivity.this).readBolConfig(
                        "doublelist",false);
                if (isoff==true){
                    SharePreferenceUtils.getInstance(NewGJCActivity.this).writeBolConfig(
                            "doublelist",false);
                    doubleoff.setText("开启多艺凡提醒器");
                    doublelist.setVisibility(View.GONE);
                }else {
                    SharePreferenceUtils.getInstance(NewGJCActivity.this).writeBolConfig(
                            "doublelist",true);
                    doubleoff.setText("已开启");
                    doublelist.setVisibility(View.VISIBLE);
                }

            }
        });

        // Members go straight to the input dialog, and others first see the one-keyword warning.
        // Either way drag mode is switched off at once, before the dialog is answered.
        addgjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Integer.parseInt(days)>0){
                    createDia();
                }else{
                    showDiao();
                }
                isbj=false;
                bjwz.setText("编辑关键词");
                dragSortListView.setDragEnabled(isbj);
                dragSortAdapter.notifyDataSetChanged();
            }
        });

        guolv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                islv=SharePreferenceUtils.getInstance(NewGJCActivity.this).readBolConfig(
                        "guolvlist",false);
                if (islv==true){
                    SharePreferenceUtils.getInstance(NewGJCActivity.this).writeBolConfig(
                            "guolvlist",false);
                    guolv.setText("开启关键词过滤");
                    guolvlist.setVisibility(View.GONE);
                }else {
                    SharePreferenceUtils.getInstance(NewGJCActivity.this).writeBolConfig(
                            "guolvlist",true);
                    guolv.setText("已开启");
                    guolvlist.setVisibility(View.VISIBLE);
                }
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only shows the panel. Nothing in this class hides it again.
                smssm.setVisibility(View.VISIBLE);
            }
        });

        // Any stored value other than "红", including the "白" that tx6 writes, highlights tx6.
        if (SharePreferenceUtils.getInstance(NewGJCActivity.this).readConfig(
                "pifu","红").equals("红")){
            tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
            tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
        }else {
            tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
            tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
        }

        // Stores the colour choice and moves the highlight. tx6 below does the same with "白".
        tx5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtils.getInstance(NewGJCActivity.this).writeConfig("pifu","红");
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_days);
                Toast.makeText(NewGJCActivity.this,"已更换为红色,请在历史记录查看",Toast.LENGTH_LONG).show();
            }
        });

        tx6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtils.getInstance(NewGJCActivity.this).writeConfig("pifu","白");
                tx5.setBackgroundResource(R.drawable.back_yuanjiao_days);
                tx6.setBackgroundResource(R.drawable.back_yuanjiao_progress_red);
                Toast.makeText(NewGJCActivity.this,"已更换为白色,请在历史记录查看",Toast.LENGTH_LONG).show();
            }
        });

        // Sync needs a non-empty openid. While tbid is still 0 it asks to fetch from the server
        // (TBGJC). Once an id is stored it asks to upload instead (UpTBGJC).
        sny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openid.equals("")){
                    Toast.makeText(NewGJCActivity.this,"请先绑定微信！",Toast.LENGTH_LONG).show();
                }else {
                    tbid = SharePreferenceUtils.getInstance(NewGJCActivity.this).readIntConfig(
                            "tbid",0);
                    if (tbid==0){
                        TBGJC();
                    }else {
                        UpTBGJC();
                    }

                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        isbj = false;
        bjwz.setText("编辑关键词");
        dragSortListView.setDragEnabled(isbj);
        dragSortAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Resets the static flag so a later instance does not start in drag mode.
        super.onDestroy();
        isbj = false;
    }

    /**
     * Confirmation before the first sync. The "是" answer sits in the negative-button slot and
     * starts getHD with the scheme-1 string; "否" only closes the dialog.
     */
    private void TBGJC() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewGJCActivity.this);
        builder.setTitle("同步关键词");
        builder.setMessage("是否同步云端关键词？");
        builder.setNegativeButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                .readConfig("gjc", "同学#同事");
                        getHD(gjc);
                    }
                });
        builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Follows the same pattern as TBGJC, but the "是" answer uploads the scheme-1 string to the
     * record tbid, which the sync button read just before calling this.
     */
    private void UpTBGJC() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewGJCActivity.this);
        builder.setTitle("同步更新关键词");
        builder.setMessage("是否将现有关键词保存到云端,防止丢失？");
        builder.setNegativeButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                .readConfig("gjc", "同学#同事");
                        updateTG(tbid,gjc);
                    }
                });
        builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Moves one item and persists the new order. Example: [a, b, c] with from 0 and to 2 removes
     * a, giving [b, c], then inserts it at index 2, giving [b, c, a]. When from equals to, nothing
     * is written.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        // The item is read before the removal below, because the removal shifts
                        // every later item down one index.
                        String item = (String) dragSortAdapter.getItem(from);
                        gjclist.remove(from);
                        gjclist.add(to, item);
                        resh();
                    }
                }
            };

    /**
     * Deleting never persists an empty list: when the last keyword goes, resh() is skipped and the
     * input dialog opens instead. Cancelling that dialog restores the scheme default. The first
     * branch handles a remove call that arrives when the list is already empty.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    if (gjclist.size()==0){
                        dragSortAdapter.setData(gjclist);
                        Toast.makeText(NewGJCActivity.this,"请添加提醒关键词!",Toast.LENGTH_LONG).show();
                        createDia();
                    }else {
                        // The size is checked again after the removal, because removing the last
                        // keyword leaves the list empty.
                        gjclist.remove(which);
                        if (gjclist.size()==0){
                            dragSortAdapter.setData(gjclist);
                            Toast.makeText(NewGJCActivity.this,"请添加提醒关键词!",Toast.LENGTH_LONG).show();
                            createDia();
                        }else {
                            resh();
                        }
                    }
                }
            };

    /**
     * Joins gjclist with '#' into the key of the active scheme, then calls getData(), which clears
     * and rebuilds the same list from what was just written. Every caller reaches it with a
     * non-empty list, which listToString needs.
     */
    private void resh() {
        String s = listToString(gjclist, "#");
        int readIntConfig = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                .readIntConfig("gjcfa", 0);
        if (readIntConfig==0){
            SharePreferenceUtils.getInstance(NewGJCActivity.this).writeConfig("gjc",s);
        }else {
            SharePreferenceUtils.getInstance(NewGJCActivity.this).writeConfig("gjc2",s);
        }
        getData();
    }

    /**
     * Rebuilds gjclist from the active scheme's string and trims each part. String.split drops
     * trailing empty parts, so "a#b#" gives [a, b], while "" gives one empty item and "#a" gives
     * ["", a].
     */
    private void getData() {
        gjclist.clear();
        int readIntConfig = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                .readIntConfig("gjcfa", 0);
        if (readIntConfig==0){
            gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                    .readConfig("gjc", "同学#同事");
        }else{
            gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                    .readConfig("gjc2", "老板#员工");
        }
        String[] split = gjc.split("#");
        for (int i = 0; i < split.length; i++) {
            gjclist.add(split[i].trim());
        }
        dragSortAdapter.setData(gjclist);
    }

    //弹出输入框
    private void createDia() {
        View viewInflate = getLayoutInflater().inflate(R.layout.etxml, null);
        final EditText editText = viewInflate
                .findViewById(R.id.dialog_edit);
        // Input dialog for one new keyword. On confirm, the text is trimmed, appended to gjclist
        // and saved through resh().
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(NewGJCActivity.this)
                .setTitle("请输入提醒关键词")
                .setView(viewInflate)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling with no keywords left writes the active scheme's default back
                        // and reloads, so the list is refilled rather than left empty.
                        if (gjclist.size()==0){
                            int readIntConfig = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                    .readIntConfig("gjcfa", 0);
                            if (readIntConfig==0){
                                SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                        .writeConfig("gjc", "同学#同事");
                            }else {
                                SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                        .writeConfig("gjc2", "老板#员工");
                            }
                            getData();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so input made only of whitespace counts as
                        // empty.
                        String s = editText.getText().toString().trim();
                        if (s.equals("")) {
                            Toast.makeText(NewGJCActivity.this,"关键词不能为空！",Toast.LENGTH_LONG).show();
                            // The button closes the dialog anyway: with no keyword left it asks again.
                            if (gjclist.size()==0){
                                createDia();
                            }
                        } else {
                            gjclist.add(s);
                            resh();
                            dialog.dismiss();
                        }
                    }
                }).create();
        dialog.show();
        // From here on, neither the back key nor a touch outside closes the dialog, so one of its
        // two buttons must be used.
        dialog.setCancelable(false);
    }

    /**
     * Appends the separator after every element, then cuts off the last character. Example: [a, b]
     * with "#" builds "a#b#" and returns "a#b". Only one character is cut, so the separator must
     * be a single character. An empty list gives an end index of -1, and substring throws.
     */
    public static String listToString(List list, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(key);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Warning shown to non-members before adding. "继续添加" goes on to the input dialog; the other
     * button only dismisses.
     */
    private void showDiao() {
        new AlertDialog.Builder(NewGJCActivity.this)
                .setIcon(R.mipmap.zhu)
                .setTitle("友情提示")
                .setMessage("您当前为普通用户,只能设置一个关键词,添加多个将无效！")
                .setPositiveButton("继续添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        createDia();
                    }
                })
                .setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Shows the loading dialog and sends openid with the given keyword string. Each callback here
     * hides the loading dialog. A network error, or a reply that fails to parse, ends in a toast.
     */
    private void getHD(String gjc) {
        loadingDialog.show();
        NetWorks.getDeviceTotgy(openid,gjc,new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                Toast.makeText(NewGJCActivity.this,"网络异常请重试！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                loadingDialog.dismiss();
                try {
                    // Converts the Gson tree to org.json. getString and getInt throw JSONException
                    // when "name" or "id" is missing, which lands in the catch below.
                    JSONObject jb=new JSONObject(jsonObject.toString());
                    String name=jb.getString("name");
                    // When the reply name equals the literal "关键词", the local scheme-1 string is
                    // uploaded to the returned id. updateTG then calls getHD again with that
                    // string when the upload succeeds.
                    if (name.equals("关键词")){
                        String gjc = SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                .readConfig("gjc", "同学#同事");
                        updateTG(jb.getInt("id"),gjc);
                    }else {
                        // The fetched keywords always replace scheme 1 only. getData() reloads the
                        // active scheme, so while scheme 2 is active the visible list does not
                        // change. The record id is stored so later syncs go through UpTBGJC.
                        SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                .writeConfig("gjc", name);
                        getData();
                        SharePreferenceUtils.getInstance(NewGJCActivity.this)
                                .writeIntConfig("tbid", jb.getInt("id"));
                        Toast.makeText(NewGJCActivity.this,"同步成功！",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NewGJCActivity.this,"网络异常请重试!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uploads gjc under the given id. An error only hides the loading dialog and shows no message.
     */
    private void updateTG(int id, final String gjc) {
        loadingDialog.show();
        NetWorks.UpdateTGY(id,gjc, new Subscriber<JsonObject>() {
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
                // onNext leaves the loading dialog to getHD, which shows it again and dismisses it
                // in its own callbacks. The server reply to that fetch decides whether the string
                // is stored locally or uploaded once more.
                getHD(gjc);
            }
        });
    }
}
