package com.evvolor.notifymrg;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class NLService$2 implements Runnable {
    final NLService service;
    final StatusBarNotification sbn;
    final boolean dingtime;
    final boolean guolvlist;
    final boolean doublelist;

    NLService$2(NLService service, StatusBarNotification sbn, boolean dingtime, boolean guolvlist, boolean doublelist) {
        this.service = service;
        this.sbn = sbn;
        this.dingtime = dingtime;
        this.guolvlist = guolvlist;
        this.doublelist = doublelist;
    }

    @Override
    public void run() {
        StatusBarNotification sbn;
        Notification notification;
        String text;
        String name;
        long when;
        try {
            Bundle bb = this.sbn.getNotification().extras;
            if (bb.getString("android.text") == null) {
                for (String key : bb.keySet()) {
                    Object value = bb.get(key);
                    if ((value != null) &&
                            (key.equals("android.text"))) {
                        this.sbn.getNotification().extras.putString("android.text", "" + value);
                    }
                }

            }
            String text1 = this.sbn.getNotification().extras.getString("android.text");
            String name1 = this.sbn.getNotification().extras.getString("android.title");
            String txxst1 = this.sbn.getPackageName();
            if ((txxst1.equals("com.tencent.mm")) && (text1 == null)) {
                return;
            }
            if (text1.contains("了解详情或停止应用")) {
                return;
            }
            if (name1.contains("正在运行")) {
                return;
            }
            if (text1.contains("@微信")) {
                return;
            }
        } catch (Exception e) {
        }
        sbn = this.sbn;
        try {
            boolean dingtime = this.dingtime;
            if (dingtime) {
                String[] timestrings = SharePreferenceUtils.getInstance(this.service).readConfig("opentime", "8:00").split(":");
                String[] timestring = SharePreferenceUtils.getInstance(this.service).readConfig("closetime", "22:00").split(":");
                Calendar time = Calendar.getInstance();
                int hour = time.get(11);
                int minute = time.get(12);
                if (Integer.parseInt(timestring[0]) > Integer.parseInt(timestrings[0])) {
                    if ((hour < Integer.parseInt(timestrings[0])) || (hour > Integer.parseInt(timestring[0])))
                        return;
                } else if ((Integer.parseInt(timestring[0]) < Integer.parseInt(timestrings[0])) && (hour < Integer.parseInt(timestrings[0])) && (hour > Integer.parseInt(timestring[0]))) {
                    return;
                }
                if ((hour == Integer.parseInt(timestrings[0])) && (minute < Integer.parseInt(timestrings[1]))) {
                    return;
                }
                if ((hour == Integer.parseInt(timestring[0])) && (minute > Integer.parseInt(timestring[1]))) {
                    return;
                }
            }
        } catch (Exception e) {
        }
        try {
            if ((sbn.getNotification().extras.getString("android.text") == null) || (sbn.getNotification().extras.getString("android.title") == null)) {
                return;
            }
            if (NLService.mMediaPlayer2 != null) {
                NLService.mMediaPlayer2.start();
                NLService.mMediaPlayer2.setVolume(0.0F, 0.0F);
            } else {
                NLService.mMediaPlayer2 = MediaPlayer.create(this.service, R.raw.duanxin);
                NLService.mMediaPlayer2.start();
                NLService.mMediaPlayer2.setVolume(0.0F, 0.0F);
            }
            Notification notification1 = this.sbn.getNotification();
            boolean hbtx;
            if (this.sbn.getNotification().extras.getString("android.text").contains("[微信红包]")) {
                hbtx = SharePreferenceUtils.getInstance(this.service).readConfig("hbtx", "1").equals("1");
            } else {
                hbtx = false;
            }
            if (hbtx) {
                this.service.wakeAndUnlock(true);
                if (this.service.mMediaPlayer4 != null) {
                    this.service.mMediaPlayer4.start();
                } else {
                    this.service.mMediaPlayer4 = MediaPlayer.create(this.service, R.raw.hongbaolaile);
                    this.service.mMediaPlayer4.start();
                }
                boolean hbSetting = SharePreferenceUtils.getInstance(this.service).readConfig("hbservice", "1").equals("1");
                if (hbSetting) {
                    NLService.wakeUpAndUnlock();
                    PendingIntent pendingIntent = notification1.contentIntent;
                    try {
                        pendingIntent.send();
                        AutoReplyService.hasNotify = true;
                    } catch (PendingIntent.CanceledException localCanceledException) {
                    }
                }
                return;
            }
            if (sbn.getPackageName().equals("com.evvolor.notifymrg")) {
                text = sbn.getNotification().extras.getString("android.text");
                String infoText = sbn.getNotification().extras.getString("android.infoText");
                if ((text.contains("关键词监听")) || (
                        (text.contains("正在运行")) && (infoText.contains("了解详情或停止应用")))) {
                    return;
                }
                if (text.contains("提醒器广播")) {
                    this.service.speak(text);
                    return;
                }
                try {
                    if (text.contains("下载")) {
                        return;
                    }
                    if (text.contains("点击安装")) {
                        return;
                    }
                    if (infoText == null) {
                        this.service.onBounReveive(sbn, "官方公告");
                        return;
                    }
                    if (infoText.equals("正在下载")) {
                        return;
                    }
                } catch (Exception localException) {
                    this.service.onBounReveive(sbn, "官方公告");
                    return;
                }
            }
            String text2 = sbn.getNotification().extras.getString("android.text");
            String name2 = sbn.getNotification().extras.getString("android.title");
            if (text2.contains("语音通话中")) {
                return;
            }
            if (text2.contains("视频通话中")) {
                return;
            }
            if (!text2.contains("撤回了一条消息") && !text2.contains("wxid")) {
                if (text2.contains("向你推荐了")) {
                    return;
                }
                if (text2.contains("[链接]")) {
                    return;
                }
                if ((text2.contains("视频号")) || (text2.contains("小程序")) || (name2.contains("视频号")) || (name2.contains("小程序"))) {
                    return;
                }
            } else {
                return;
            }
        } catch (Exception e) {
            return;
        }
        boolean guolvlist = this.guolvlist;
        if (guolvlist) {
            try {
                if (Integer.parseInt(this.service.days) > 0) {
                    String detailcontent = sbn.getNotification().extras.getString("android.text");
                    String guolvgjc = SharePreferenceUtils.getInstance(this.service).readConfig("guolvgjc", "推荐#图片").trim();
                    if (guolvgjc.contains("#") && !guolvgjc.equals("")) {
                        String[] doublegjcys = guolvgjc.split("#");
                        for (int i = 0; i < doublegjcys.length; i++) {
                            String kgjcread = doublegjcys[i].trim();
                            if ((detailcontent.contains(kgjcread)) && (!kgjcread.equals("")))
                                return;
                        }
                    } else if ((detailcontent.contains(guolvgjc)) && (!guolvgjc.equals(""))) {
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
        try {
            this.service.speaktoSinal(sbn);

            this.service.speakApps(sbn);
            boolean doublelist = this.doublelist;
            if (doublelist) {
                if (Integer.parseInt(this.service.days) > 0) {
                    this.service.getDoublelist(sbn);
                }
            }
            int gjcfa = SharePreferenceUtils.getInstance(this.service).readIntConfig("gjcfa", 0);
            if (gjcfa == 0) {
                this.service.gjc = SharePreferenceUtils.getInstance(this.service).readConfig("gjc", "同学#同事").trim();
            } else {
                this.service.gjc = SharePreferenceUtils.getInstance(this.service).readConfig("gjc2", "老板#员工").trim();
            }
            int times = 0;
            if (this.service.gjc.contains("#")) {
                int length = 1;
                if (Integer.parseInt(this.service.days) > 0)
                    length = this.service.gjc.split("#").length;
                else {
                    length = 1;
                }
                for (; times < length; times++) {
                    String str = this.service.gjc.split("#")[times].trim();
                    notification = sbn.getNotification();
                    when = sbn.getPostTime();
                    text = notification.extras.getString("android.text");

                    name = notification.extras.getString("android.title");
                    this.service.isname = SharePreferenceUtils.getInstance(this.service).readBolConfig("isname", true);

                    if (this.service.isname) {
                        if (!text.contains(":")) {
                            text = name + text;
                        }
                    } else if (text.contains(":")) {
                        int textlength = text.split(":").length;
                        String textnew = "";
                        for (int i = 1; i < textlength; i++)
                            textnew = text.split(":")[i] + textnew;
                        text = textnew;
                    }
                    String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
                    String abString;
                    if (((sbn.getPackageName().equals("com.tencent.mm")) && (this.service.iscontent(text, str))) || ((sbn.getPackageName().equals("com.tencent.mobileqq")) && (this.service.iscontent(text, str))) || ((sbn.getPackageName().equals("com.alibaba.android.rimet")) && (this.service.iscontent(text, str))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (text.contains(str))) || ((sbn.getPackageName().equals("com.tencent.mm")) && (str.equals("*")))) {

                        boolean chongfu = SharePreferenceUtils.getInstance(this.service).readBolConfig("chongfu", true);
                        if (!chongfu) {
                            try {
                                abString = sbn.getNotification().extras.getString("android.text");
                                if (this.service.message.equals("")) {
                                    this.service.message = abString;
                                } else {
                                    String[] aaa = null;
                                    if (this.service.message.contains(":"))
                                        aaa = this.service.message.split(":");
                                    else {
                                        aaa[1] = this.service.message;
                                    }
                                    String[] bbb = null;
                                    if (abString.contains(":")) {
                                        bbb = abString.split(":");
                                    } else {
                                        bbb[1] = abString;
                                    }
                                    if (aaa[1].equals(bbb[1])) {
                                        return;
                                    }
                                    this.service.message = abString;
                                }
                            } catch (Exception localException4) {
                            }
                        }

                        this.service.voiceblb = SharePreferenceUtils.getInstance(this.service).readBolConfig("voice", false);
                        boolean spkkey = SharePreferenceUtils.getInstance(this.service).readBolConfig("speakgjc", false);
                        if (this.service.voiceblb) {
                            boolean sptel = SharePreferenceUtils.getInstance(this.service).readBolConfig("zdytx", false);
                            if (sptel)
                                this.service.speak(SharePreferenceUtils.getInstance(this.service).readConfig("zdymsg", "来信息啦"));
                            else if (spkkey) {
                                this.service.speak(str);
                            } else if (text.contains(":")) {
                                int d = 1;
                                abString = "";
                                for (; d < text.split(":").length; d++) {
                                    abString = abString + text.split(":")[d];
                                }
                                if (this.service.isqm)
                                    this.service.speak(name + "说" + abString);
                                else {
                                    this.service.speak(abString);
                                }
                            } else {
                                this.service.speak(name + "说" + text);
                            }
                        }
                        Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

                        intent.putExtra("notification_event", notification_event + "\n");

                        intent.putExtras(notification.extras);
                        intent.setPackage(this.service.getPackageName());
                        intent.putExtra("gjc", str);

                        this.service.sendBroadcast(intent);
                        this.service.onBounReveive(sbn, str);

                        break;
                    }
                    if ((SharePreferenceUtils.getInstance(this.service).readBolConfig("isqunm", false)) && (((sbn.getPackageName().equals("com.tencent.mm")) && (name.contains(str))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (name.contains(str))))) {

                        if (guolvlist) {
                            try {
                                String guolvgjc = SharePreferenceUtils.getInstance(this.service).readConfig("guolvgjc", "推荐#图片").trim();
                                if (guolvgjc.contains("#")) {
                                    String[] doublegjcys = guolvgjc.split("#");
                                    for (int i = 0; i < doublegjcys.length; i++) {
                                        String kgjcread = doublegjcys[i].trim();
                                        if ((text.contains(kgjcread)) && (!kgjcread.equals("")))
                                            return;
                                    }
                                } else if ((text.contains(guolvgjc)) && (!guolvgjc.equals(""))) {
                                    return;
                                }
                            } catch (Exception localException2) {
                            }
                        }
                        if (!SharePreferenceUtils.getInstance(this.service).readBolConfig("chongfu", true)) {
                            try {
                                abString = sbn.getNotification().extras.getString("android.text");
                                if (this.service.message.equals("")) {
                                    this.service.message = abString;
                                } else {
                                    String[] aaa = null;
                                    if (this.service.message.contains(":"))
                                        aaa = this.service.message.split(":");
                                    else {
                                        aaa[1] = this.service.message;
                                    }
                                    String[] bbb = null;
                                    if (abString.contains(":")) {
                                        bbb = abString.split(":");
                                    } else {
                                        bbb[1] = abString;
                                    }
                                    if (aaa[1].equals(bbb[1])) {
                                        return;
                                    }
                                    this.service.message = abString;
                                }
                            } catch (Exception localException3) {
                            }
                        }
                        this.service.voiceblb = SharePreferenceUtils.getInstance(this.service).readBolConfig("voice", false);
                        boolean spkkey = SharePreferenceUtils.getInstance(this.service).readBolConfig("speakgjc", false);
                        if (this.service.voiceblb) {
                            boolean istel = SharePreferenceUtils.getInstance(this.service).readBolConfig("tel", false);
                            if (istel) {
                                boolean sptel = SharePreferenceUtils.getInstance(this.service).readBolConfig("zdytx", false);
                                if (sptel)
                                    this.service.speak(SharePreferenceUtils.getInstance(this.service).readConfig("zdymsg", "来信息啦"));
                                else if (spkkey) {
                                    this.service.speak(str);
                                } else if (text.contains(":")) {
                                    int d = 1;
                                    abString = "";
                                    for (; d < text.split(":").length; d++) {
                                        abString = abString + text.split(":")[d];
                                    }
                                    this.service.speak(name + "说" + abString);
                                } else {
                                    this.service.speak(name + "说" + text);
                                }
                            } else {
                                boolean sptel = SharePreferenceUtils.getInstance(this.service).readBolConfig("zdytx", false);
                                if (sptel)
                                    this.service.speak(SharePreferenceUtils.getInstance(this.service).readConfig("zdymsg", "来信息啦"));
                                else if (spkkey) {
                                    this.service.speak(str);
                                } else if (text.contains(":")) {
                                    int d = 1;
                                    abString = "";
                                    for (; d < text.split(":").length; d++) {
                                        abString = abString + text.split(":")[d];
                                    }
                                    this.service.speak(name + "说" + abString);
                                } else {
                                    this.service.speak(name + "说" + text);
                                }
                            }
                        }
                        Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

                        intent.putExtra("notification_event", notification_event + "\n");
                        intent.putExtras(notification.extras);
                        intent.putExtra("gjc", str);
                        intent.setPackage(this.service.getPackageName());

                        this.service.sendBroadcast(intent);
                        this.service.onBounReveive(sbn, str);

                        break;
                    }
                }
            } else if (this.service.gjc.equals("*")) {
                notification = sbn.getNotification();
                when = sbn.getPostTime();
                String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
                text = notification.extras.getString("android.text");
                name = notification.extras.getString("android.title");
                this.service.isname = SharePreferenceUtils.getInstance(this.service).readBolConfig("isname", true);

                if (this.service.isname) {
                    if (!text.contains(":"))
                        text = name + text;
                } else if (text.contains(":")) {
                    times = text.split(":").length;
                    String textnew = "";
                    for (int i = 1; i < times; i++)
                        textnew = text.split(":")[i] + textnew;
                    text = textnew;
                } else {
                    text = name + text;
                }
                if ((sbn.getPackageName().equals("com.tencent.mm")) || (sbn.getPackageName().equals("com.tencent.mobileqq")) || (sbn.getPackageName().equals("com.alibaba.android.rimet")) || (sbn.getPackageName().equals("com.tencent.wework"))) {
                    MyApplication.issave = true;
                    MyApplication.wxname = this.service.getName(text);
                    this.service.voiceblb = SharePreferenceUtils.getInstance(this.service).readBolConfig("voice", false);
                    if (this.service.voiceblb) {
                        boolean istel = SharePreferenceUtils.getInstance(this.service).readBolConfig("tel", false);
                        if (istel) {
                            String phone = this.service.returnphone(text);
                            if (phone.equals(""))
                                this.service.speak(name + "说" + text);
                        } else {
                            this.service.speak(name + "说" + text);
                        }
                    }
                    Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

                    intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
                    intent.putExtras(notification.extras);
                    intent.putExtra("gjc", "");
                    intent.setPackage(this.service.getPackageName());

                    this.service.sendBroadcast(intent);
                    this.service.onBounReveive(sbn, "全信息提醒");
                }
            } else {
                notification = sbn.getNotification();
                when = sbn.getPostTime();
                String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
                text = notification.extras.getString("android.text");
                name = notification.extras.getString("android.title");
                this.service.isname = SharePreferenceUtils.getInstance(this.service).readBolConfig("isname", true);
                if (this.service.isname) {
                    if (!text.contains(":"))
                        text = name + text;
                } else if (text.contains(":")) {
                    times = text.split(":").length;
                    String textnew = "";
                    for (int i = 1; i < times; i++)
                        textnew = text.split(":")[i] + textnew;
                    text = textnew;
                } else {
                    text = name + text;
                }
                if (((sbn.getPackageName().equals("com.tencent.mm")) && (text.contains(this.service.gjc))) || ((sbn.getPackageName().equals("com.tencent.mobileqq")) && (text.contains(this.service.gjc))) || ((sbn.getPackageName().equals("com.alibaba.android.rimet")) && (text.contains(this.service.gjc))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (text.contains(this.service.gjc)))) {

                    boolean chongfu = SharePreferenceUtils.getInstance(this.service).readBolConfig("chongfu", true);
                    if (!chongfu) {
                        try {
                            String abString = sbn.getNotification().extras.getString("android.text");
                            if (this.service.message.equals("")) {
                                this.service.message = abString;
                            } else {
                                String[] aaa = null;
                                if (this.service.message.contains(":"))
                                    aaa = this.service.message.split(":");
                                else {
                                    aaa[1] = this.service.message;
                                }
                                String[] bbb = null;
                                if (abString.contains(":")) {
                                    bbb = abString.split(":");
                                } else {
                                    bbb[1] = abString;
                                }
                                if (aaa[1].equals(bbb[1])) {
                                    return;
                                }
                                this.service.message = abString;
                            }
                        } catch (Exception localException1) {
                        }
                    }
                    this.service.voiceblb = SharePreferenceUtils.getInstance(this.service).readBolConfig("voice", false);
                    if (this.service.voiceblb) {
                        boolean istel = SharePreferenceUtils.getInstance(this.service).readBolConfig("tel", false);
                        if (istel) {
                            String phone = this.service.returnphone(text);
                            if (phone.equals(""))
                                this.service.speak(name + "说" + text);
                        } else {
                            this.service.speak(name + "说" + text);
                        }
                    }
                    Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

                    intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
                    intent.putExtras(notification.extras);
                    intent.putExtra("gjc", this.service.gjc);
                    intent.setPackage(this.service.getPackageName());
                    this.service.sendBroadcast(intent);
                    this.service.onBounReveive(sbn, this.service.gjc);
                }
            }
        } catch (Exception localException5) {
        }
    }
}
