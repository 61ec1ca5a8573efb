/*
 * Settings screen for the reminder sound and for two switches that turn each other off. Tapping
 * the system-ringtone row or the local-music row loads a sound list on a worker thread into
 * cached, index-aligned lists. A message with what 1 or 2 then makes the handler build a
 * single-choice preview dialog on the UI thread. Another row launches the system ringtone picker,
 * whose result arrives in onActivityResult, and the default row plays the bundled sound. Each path
 * stores its choice under the "musicsel" key, with an empty string for the default, while the
 * switches persist their states under "liang" and "stop".
 */
package com.evvolor.notifymrg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvolor.SongListActivity;
import com.evvolor.utils.LoadingDialog;
import com.evvolor.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class GJCActivity extends Activity{
    private ImageView left_btn;
    private RelativeLayout re_card_exit;
    private RelativeLayout re_card_exit1;
    private RelativeLayout ben_card_exit;
    private RelativeLayout re_card_exit2;
    private RelativeLayout re_card_moren;
    private LoadingDialog loadingDialog;
    private AlertDialog alertDialog;
    private RingtoneManager manager;
    /**
     * Ringtones loaded from RingtoneManager, index-aligned with ringNameAndPath (their URI
     * strings) and xtling (their titles); filled on the first open and reused afterwards.
     */
    private ArrayList<Ringtone> listRingTone = new ArrayList<Ringtone>();
    private List<String> ringNameAndPath = new ArrayList<String>();
    /**
     * Titles of local audio files, index-aligned with ringBdPath, which holds each file's DATA
     * path; bdling copies the titles into an array for the dialog.
     */
    private ArrayList<String> listRingBd = new ArrayList<String>();
    private List<String> ringBdPath = new ArrayList<String>();
    private String[] xtling;
    private String[] bdling;
    private String[] netling;
    /**
     * Index of the system ringtone last started in the dialog; it preselects that item on the next
     * open and decides what the OK button stores.
     */
    private int ling_num = 0;
    /**
     * Same role as ling_num for the local music dialog, starting at 0 on the first open.
     */
    private int lingbd_num = 0;
    private int lingnet_num = 0;
    private String myUriStr;
    private SwitchButton off_liangping;
    private SwitchButton off_stop;
    private MediaPlayer mMediaPlayer1;
    /**
     * Ringtone currently previewing a local file; each selection stops the old one before
     * replacing it.
     */
    private Ringtone bdsong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjc);
        off_liangping = (SwitchButton) findViewById(R.id.off_liangping);
        off_stop = (SwitchButton) findViewById(R.id.off_stop);
        left_btn = (ImageView) findViewById(R.id.left_btn);
        loadingDialog = new LoadingDialog(this);
        re_card_exit2 = (RelativeLayout) findViewById(R.id.re_card_exit2);
        ben_card_exit = (RelativeLayout) findViewById(R.id.ben_card_exit);
        re_card_exit = (RelativeLayout) findViewById(R.id.re_card_exit);
        re_card_moren = (RelativeLayout) findViewById(R.id.re_card_moren);
        re_card_exit1 = (RelativeLayout) findViewById(R.id.re_card_exit1);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        re_card_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                loadingDialog.isText("正在加载系统铃声");
                // The ringtone query and the title lookups run off the UI thread; the loading
                // dialog stays up until the handler dismisses it on message 1.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are loaded only once: on later clicks the size is non-zero, so
                        // the query is skipped and the dialog is built from the cached data.
                        if(listRingTone.size() == 0){
                            manager = new RingtoneManager(getApplicationContext());
                            // 全部类型的铃声
                            manager.setType(RingtoneManager.TYPE_ALL);
                            Cursor cursor = manager.getCursor();
                            if (cursor.moveToFirst()) {
                                do {
                                    // title holds the URI string of the row at the cursor
                                    // position, not a display name; the entry at ling_num is what
                                    // gets saved as the chosen sound.
                                    String title = manager.getRingtoneUri(cursor.getPosition()).toString();
                                    ringNameAndPath.add(title);
                                    listRingTone.add(manager.getRingtone(cursor.getPosition()));
                                } while (cursor.moveToNext());
                            }
                            // Titles are gathered into an array because setSingleChoiceItems takes
                            // an array; index i here matches index i in listRingTone and
                            // ringNameAndPath.
                            xtling = new String[listRingTone.size()];
                            for (int i = 0; i < listRingTone.size(); i++) {
                                String name = listRingTone.get(i).getTitle(GJCActivity.this);
                                xtling[i] = name;
                            }
                        }
                        // Sent only after the arrays are built, so the handler's dialog sees the
                        // complete list; what 1 selects the system ringtone dialog.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();

            }

        });

        ben_card_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChoose();
            }
        });
        re_card_exit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GJCActivity.this, SongListActivity.class);
                startActivity(intent);
            }
        });
        re_card_moren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is created on every click to preview the bundled default
                // sound; the previous one is released.
                if (mMediaPlayer1 != null) {
                    mMediaPlayer1.release();
                }
                mMediaPlayer1 = MediaPlayer.create(GJCActivity.this, R.raw.lings);
                // Writing an empty string under musicsel marks the bundled sound as the choice;
                // the toast says it takes effect after an app restart.
                SharePreferenceUtils.getInstance(GJCActivity.this).writeConfig("musicsel","");
                if(!mMediaPlayer1.isPlaying()){
                    mMediaPlayer1.start();
                }
                Toast.makeText(GJCActivity.this,"已恢复默认铃声,重启APP生效！",Toast.LENGTH_LONG).show();

            }
        });
        re_card_exit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(listRingBd.size() == 0){
                            // Sorted by TITLE_KEY so items appear in title order; the DATA column
                            // gives a file path that the selection handler later parses as a Uri.
                            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);

                            if (cursor.moveToFirst()) {
                                do {
                                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                    String uri = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                                    listRingBd.add(name);
                                    ringBdPath.add(uri);
                                } while (cursor.moveToNext());

                            }
                            cursor.close();
                            bdling = new String[listRingBd.size()];
                            for (int i = 0; i < listRingBd.size(); i++) {
                                String name = listRingBd.get(i);
                                bdling[i] = name;

                            }
                        }
                        // what 2 selects the local music dialog in the handler; as with message 1,
                        // it is sent only after bdling is filled.
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);

                    }
                }).start();


            }
        });
        // When nothing is stored yet, the liang switch starts on and the stop switch starts off.
        boolean liang=SharePreferenceUtils.getInstance(this).readBolConfig("liang", true);
        boolean stop=SharePreferenceUtils.getInstance(this).readBolConfig("stop", false);
        off_liangping.setChecked(liang);
        off_stop.setChecked(stop);
        off_liangping.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Turning this switch on writes stop as false and unchecks the stop switch, so the
                // two flags are not both set on by this path; turning it off clears only liang.
                if(isChecked){
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("liang",true);
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("stop",false);
                    off_stop.setChecked(false);
                }else{
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("liang",false);
                }
            }
        });
        off_stop.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Mirror of the liang listener: turning stop on clears liang and unchecks that
                // switch, while turning it off clears only stop.
                if(isChecked){
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("stop",true);
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("liang",false);
                    off_liangping.setChecked(false);
                }else{
                    SharePreferenceUtils.getInstance(GJCActivity.this).writeBolConfig("stop",false);
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built, so handleMessage runs on that thread's
     * looper, letting the worker threads hand UI work over by message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadingDialog.dismiss();
                alertDialog = new AlertDialog.Builder(GJCActivity.this).setTitle("系统铃声")
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Dismissal by any button or by back stops the ringtone at
                                // ling_num, so a preview does not keep sounding after the dialog
                                // closes.
                                if(listRingTone.get(ling_num).isPlaying()){
                                    listRingTone.get(ling_num).stop();

                                }

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores the URI string at ling_num, the item last started in the
                                // list; if nothing was tapped it is the preselected index from an
                                // earlier open.
                                SharePreferenceUtils.getInstance(GJCActivity.this).writeConfig("musicsel",ringNameAndPath.get(ling_num));
                                Toast.makeText(GJCActivity.this, "设置提醒铃声成功！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }

                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setSingleChoiceItems(xtling, ling_num, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 28 and later the preview is set to play once at full volume;
                        // these Ringtone setters exist only from that version on.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            listRingTone.get(which).setLooping(false);
                            listRingTone.get(which).setVolume(1f);
                        }
                        // Stops the previous preview before starting the new one; for example,
                        // with ling_num 0 and a tap on item 3, ringtone 0 stops, ringtone 3 plays
                        // and ling_num becomes 3.
                        if(listRingTone.get(ling_num).isPlaying()){
                            listRingTone.get(ling_num).stop();
                        }
                        if(!listRingTone.get(which).isPlaying()){
                            listRingTone.get(which).play();
                            ling_num = which;
                        }
                    }
                }).create();
                alertDialog.show();
            }
            if (msg.what == 2) {
                loadingDialog.dismiss();
                alertDialog = new AlertDialog.Builder(GJCActivity.this).setTitle("本地音乐")
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(bdsong!=null&&bdsong.isPlaying()){
                                    bdsong.stop();
                                }

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Saves the file path of the local item last tapped; with no tap,
                                // lingbd_num keeps its previous value, which is 0 on the first
                                // open.
                                SharePreferenceUtils.getInstance(GJCActivity.this).writeConfig("musicsel",ringBdPath.get(lingbd_num));
                                Toast.makeText(GJCActivity.this, "设置提醒铃声成功！", Toast.LENGTH_SHORT).show();
                            }

                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setSingleChoiceItems(bdling, lingbd_num, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(bdsong!=null&&bdsong.isPlaying()){
                            bdsong.stop();
                        }
                        // The stored entry is a plain file path; it is parsed as a Uri and wrapped
                        // in a Ringtone only for the preview.
                        Uri uri = Uri.parse(ringBdPath.get(which));
                        bdsong = RingtoneManager.getRingtone(getApplicationContext(), uri);
                        bdsong.play();
                        lingbd_num = which;
                    }
                }).create();
                alertDialog.show();
            }
            super.handleMessage(msg);
        }
    };
    public void toChoose() {

        // The current choice is passed to the picker so it opens with that sound marked; after the
        // default row it is an empty string.
        myUriStr = SharePreferenceUtils.getInstance(this).readConfig("musicsel", "");

        Intent it = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        // Notification-type sounds are listed, unlike the TYPE_ALL query used for the system
        // ringtone dialog.
        it.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);
        it.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"设置提醒铃声");
        if (myUriStr != null) {
            it.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(myUriStr));
        }
        // Request code 0; the picked URI comes back through onActivityResult.
        startActivityForResult(it, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // If data or the picked URI is null, the dereference throws inside the try, the
            // exception is printed and musicsel keeps its previous value.
            Uri uri = data
                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            //存入到配置文件
            myUriStr = uri.toString();
            SharePreferenceUtils.getInstance(this).writeConfig("musicsel", myUriStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
