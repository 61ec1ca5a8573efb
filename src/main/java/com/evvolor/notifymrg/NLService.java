/*
 * Listens to every posted status-bar notification and turns matching chat messages into alerts: a
 * tone or vibration, a broadcast to this app's own receivers, a stored Book row, an optionally
 * opened notification, an auto-dialled number and a webhook post. onNotificationPosted runs a
 * chain of drop filters on a new worker thread per notification: self-posted and system texts,
 * quiet hours and exclusion words. It then hands the notification to speaktoSinal, getDoublelist
 * and speakApps, and finally to the keyword matcher. Every accepted match ends in onBounReveive,
 * which fans out to saveMessage and asyncPost. Nearly every switch is re-read from
 * SharePreferenceUtils on each notification, so setting changes apply without a restart, and the
 * days string, refreshed by getData about once a day, gates the member-only features whenever it
 * parses to zero or less.
 */
package com.evvolor.notifymrg;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.MyApplication;
import com.bean.Apps;
import com.bean.Book;
import com.bean.Qun;
import com.evvolor.fragment.AFragment;
import com.evvolor.notifymrg.doubleservice.PhoneReceiver;
import com.evvolor.retrofit.bean.Markdown;
import com.evvolor.retrofit.bean.qywxtext;
import com.evvolor.retrofit.network.NetWorks;
import com.evvolor.retrofit.utils.SystemUtil;
import com.evvolor.utils.NotificationUtils;
import com.evvolor.xuanfu.MyWindowManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * The system binds this service only after the user grants notification access. Fields such as
 * gjc, message, voiceblb, wl and the media players are written and read by the separate worker
 * threads each notification starts.
 */
public class NLService extends NotificationListenerService {
	private String TAG = "NLService";
	public static final String COMMAND_EXTRA = "command";
	public static final String COMMAND = "com.evvolor.COMMAND_NOTIFICATION_LISTENER_SERVICE";
	public static final String CANCEL_ALL = "clearall";
	public static final String GET_LIST = "list";
	public static boolean issercreate = false;
	NotificationManager mNotificationManage;
	/**
	 * Built when the service object is constructed, which happens on the main thread, so runnables
	 * posted here run on the main thread rather than on the worker threads: toasts, the
	 * floating-window update and the start of getData.
	 */
	private Handler handler = new Handler();
	/**
	 * Cache proxy from MyApplication; toPlay plays a remote tone only after isCached reports it
	 * stored, and toPlaysinal also uses getProxyUrl to reach the cached copy of a friend's tone.
	 */
	private HttpProxyCacheServer proxy;
	/**
	 * Extra keys placed on the ACTION_CALL intent in saveMessage, each carrying the same stored
	 * "phone" integer, so the one chosen value is offered under every key name a dialer might
	 * read.
	 */
	public static final String[] dualSimTypes =
			new String[]{
					"subscription",
					"Subscription",
					"com.android.phone.extra.slot",
					"phone",
					"com.android.phone.DialingMode",
					"simId",
					"simnum",
					"phone_type",
					"simSlot"
			};

	/**
	 * Runs once when the system creates the listener. It caches the proxy and sn, preloads three
	 * bundled clips, registers the screen receiver and takes the partial wake lock.
	 * MediaPlayer.create returns null if a clip cannot be prepared, which is why the worker paths
	 * test mMediaPlayer2 and mMediaPlayer4 for null and recreate them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		proxy = MyApplication.getProxy(this);
		sn = SharePreferenceUtils.getInstance(this).readConfig("sn", "");
		SharePreferenceUtils.getInstance(this).readBolConfig("voice", false);
		//声音控制初始化
		mMediaPlayer2 = MediaPlayer.create(this, R.raw.duanxin);
		mMediaPlayer3 = MediaPlayer.create(this, R.raw.yaoy);
		mMediaPlayer4 = MediaPlayer.create(this, R.raw.hongbaolaile);
		zhucegb();
		acquireWakeLock();
	}

	private PhoneReceiver receiver;

	//锁屏广播注册
	private void zhucegb() {
		/*定制锁屏广播代码*/
		receiver = new PhoneReceiver();
		// SCREEN_OFF and SCREEN_ON are only delivered to receivers registered at runtime, not ones
		// declared in the manifest, so this filter must be registered from code on a live context
		// such as this service.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.USER_PRESENT");
		registerReceiver(receiver, filter);
	}

	/**
	 * Partial wake lock held for the service's lifetime, taken in onCreate through
	 * acquireWakeLock.
	 */
	PowerManager.WakeLock mWakeLock;

	/*获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行*/
	private void acquireWakeLock() {
		// The null check keeps a single lock object; wake locks are reference-counted by default,
		// so acquiring again on each call would stack acquisitions.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off, so the worker
			// threads started per notification keep running with the display dark; acquire()
			// without a timeout holds it until released.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called by the system for every notification posted by any app. Settings needed by the worker
	 * are read here on the calling thread and captured in locals or fields. The daily membership
	 * check is posted to the handler, and all filtering and alerting happens on a new thread so
	 * this callback returns at once.
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbnn) {
		// Stored into fields, not locals, so methods invoked later from the worker thread see
		// them: isqm decides whether the spoken text is prefixed with the sender name, and days
		// gates every member-only branch.
		bdtimes = SharePreferenceUtils.getInstance(this).readIntConfig("bdtimes", 1);
		isqm = SharePreferenceUtils.getInstance(this).readBolConfig("qmbd", true);
		boolean dingtime = SharePreferenceUtils.getInstance(this).readBolConfig("dingtime", false);
		boolean doublelist = SharePreferenceUtils.getInstance(this).readBolConfig("doublelist", false);
		boolean guolvlist = SharePreferenceUtils.getInstance(this).readBolConfig("guolvlist", false);
		// days is kept as a string; each gate parses it with Integer.parseInt and treats only
		// values above zero as membership, e.g. "30" opens multi-keyword matching and auto-open,
		// while "0" or the default limits matching to the first keyword.
		days = SharePreferenceUtils.getInstance(this).readConfig("days", "0");
		// syqx holds the yyyy-MM-dd date of the last successful getData, so the check runs only
		// when today differs. isjiazai is cleared by getData while a request is outstanding, so a
		// burst of notifications on a new day starts just one request.
		handler.post(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Date date = new Date();
				String tiem = SharePreferenceUtils.getInstance(NLService.this).readConfig("syqx", "0");
				if (!tiem.equals(sdf.format(date))) {
					if (NLService.this.isjiazai) {
						NLService.this.getData();
					}
				}
			}
		});
		// One thread per notification; several threads can run this body at the same time and all
		// write the shared message, gjc and voiceblb fields.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StatusBarNotification sbn;
				Notification notification;
				String text;
				String name;
				long when;
				try {
					Bundle bb = sbnn.getNotification().extras;
					// Bundle.getString returns null when android.text holds a CharSequence such as
					// a styled span rather than a String. The loop finds that entry and writes its
					// toString back into the notification's own extras, so every later getString
					// on the same extras returns text.
					if (bb.getString("android.text") == null) {
						for (String key : bb.keySet()) {
							Object value = bb.get(key);
							if ((value != null) &&
									(key.equals("android.text"))) {
								sbnn.getNotification().extras.putString("android.text", "" + value);
							}
						}

					}
					// These early exits drop notifications whose text or title contains the fixed
					// phrases checked here. A null text from a package other than com.tencent.mm,
					// or a null title, throws inside this block; the empty catch swallows it and
					// processing continues to the null check further down.
					String text1 = sbnn.getNotification().extras.getString("android.text");
					String name1 = sbnn.getNotification().extras.getString("android.title");
					String packageName = sbnn.getPackageName();
					if ((packageName.equals("com.tencent.mm")) && (text1 == null)) {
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
				sbn = sbnn;
				try {
					// Quiet-hours gate: only when dingtime is on are notifications outside the
					// opentime to closetime window dropped, both read as "H:mm". A malformed
					// stored time throws, and the empty catch lets the notification through as if
					// inside the window.
					if (dingtime) {
						String[] timestrings = SharePreferenceUtils.getInstance(NLService.this).readConfig("opentime", "8:00").split(":");
						String[] timestring = SharePreferenceUtils.getInstance(NLService.this).readConfig("closetime", "22:00").split(":");
						Calendar time = Calendar.getInstance();
						int hour = time.get(Calendar.HOUR_OF_DAY);
						int minute = time.get(Calendar.MINUTE);
						// When the close hour is later than the open hour the window is same-day:
						// with the defaults 8:00 and 22:00, hour 7 or 23 returns. When the close
						// hour is earlier, e.g. open 22:00 and close 6:00, the window spans
						// midnight and only hours 7 to 21 return. Equal hours skip both branches
						// and leave only the minute checks.
						if (Integer.parseInt(timestring[0]) > Integer.parseInt(timestrings[0])) {
							if ((hour < Integer.parseInt(timestrings[0])) || (hour > Integer.parseInt(timestring[0])))
								return;
						} else if ((Integer.parseInt(timestring[0]) < Integer.parseInt(timestrings[0])) && (hour < Integer.parseInt(timestrings[0])) && (hour > Integer.parseInt(timestring[0]))) {
							return;
						}
						// Minute checks refine the boundary hours: with the defaults, 22:30 has
						// hour 22 and minute 30 > 0 and is dropped, while 22:00 passes; an open
						// time of 8:15 drops 8:10.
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
					// Both text and title must be present from here on, because every later branch
					// calls contains on them without further null checks.
					if ((sbn.getNotification().extras.getString("android.text") == null) || (sbn.getNotification().extras.getString("android.title") == null)) {
						return;
					}
					// The preloaded mMediaPlayer2 clip is started and then set to volume zero on
					// every notification reaching this point; a null player is recreated from the
					// same raw resource first.
					if (NLService.mMediaPlayer2 != null) {
						NLService.mMediaPlayer2.start();
						NLService.mMediaPlayer2.setVolume(0.0F, 0.0F);
					} else {
						NLService.mMediaPlayer2 = MediaPlayer.create(NLService.this, R.raw.duanxin);
						NLService.mMediaPlayer2.start();
						NLService.mMediaPlayer2.setVolume(0.0F, 0.0F);
					}
					Notification notification1 = sbnn.getNotification();
					boolean hbtx;
					// This branch applies only when the text contains the bracketed marker checked
					// here and hbtx is "1", the default. It wakes the screen and plays
					// mMediaPlayer4. With hbservice "1" it also fires the notification's
					// contentIntent and sets AutoReplyService.hasNotify. It always returns, so
					// such a message never reaches keyword matching.
					if (sbnn.getNotification().extras.getString("android.text").contains("[微信红包]")) {
						hbtx = SharePreferenceUtils.getInstance(NLService.this).readConfig("hbtx", "1").equals("1");
					} else {
						hbtx = false;
					}
					if (hbtx) {
						NLService.this.wakeAndUnlock(true);
						if (NLService.this.mMediaPlayer4 != null) {
							NLService.this.mMediaPlayer4.start();
						} else {
							NLService.this.mMediaPlayer4 = MediaPlayer.create(NLService.this, R.raw.hongbaolaile);
							NLService.this.mMediaPlayer4.start();
						}
						boolean hbSetting = SharePreferenceUtils.getInstance(NLService.this).readConfig("hbservice", "1").equals("1");
						if (hbSetting) {
							NLService.wakeUpAndUnlock();
							PendingIntent pendingIntent = notification1.contentIntent;
							try {
								pendingIntent.send();
								AutoReplyService.hasNotify = true;
							} catch (PendingIntent.CanceledException e) {
							}
						}
						return;
					}
					// Notifications from this app's own package are sorted here. Texts with the
					// listener, download or install markers are ignored, texts containing the
					// broadcast marker go to speak, and those without android.infoText are
					// recorded by onBounReveive under the fixed announcement label, which
					// onBounReveive excludes from auto-open. Anything else from this package falls
					// through to normal matching.
					if (sbn.getPackageName().equals("com.evvolor.notifymrg")) {
						text = sbn.getNotification().extras.getString("android.text");
						String infoText = sbn.getNotification().extras.getString("android.infoText");
						// infoText is only dereferenced when the text also contains the running
						// marker; if infoText is null then, the exception reaches the outer catch
						// and processing ends silently.
						if ((text.contains("关键词监听")) || (
								(text.contains("正在运行")) && (infoText.contains("了解详情或停止应用")))) {
							return;
						}
						if (text.contains("提醒器广播")) {
							NLService.this.speak(text);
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
								NLService.this.onBounReveive(sbn, "官方公告");
								return;
							}
							if (infoText.equals("正在下载")) {
								return;
							}
						} catch (Exception e) {
							NLService.this.onBounReveive(sbn, "官方公告");
							return;
						}
					}
					// Drops applied to every package: texts containing the call, recall, "wxid",
					// recommendation or link phrases, and texts or titles containing the two
					// content-type phrases checked here.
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
				// Exclusion words, members only: guolvgjc is split on '#', each piece trimmed, and
				// the raw text is dropped if it contains any non-blank piece, e.g. "ad#photo"
				// drops "new photo here". A value without '#' is matched whole, and a blank value
				// excludes nothing. A parse failure of days is swallowed and lets the text
				// through.
				if (guolvlist) {
					try {
						if (Integer.parseInt(NLService.this.days) > 0) {
							String detailcontent = sbn.getNotification().extras.getString("android.text");
							String guolvgjc = SharePreferenceUtils.getInstance(NLService.this).readConfig("guolvgjc", "推荐#图片").trim();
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
					// speaktoSinal, getDoublelist and speakApps each start their own thread and
					// return at once. They run concurrently with the matching below, so one
					// notification may alert from more than one path.
					NLService.this.speaktoSinal(sbn);

					if (doublelist) {
						if (Integer.parseInt(NLService.this.days) > 0) {
							NLService.this.getDoublelist(sbn);
						}
					}
					// gjcfa selects which stored keyword set is active, gjc or gjc2. The field
					// must be assigned before speakApps is called, because that method's thread
					// reads gjc.
					int gjcfa = SharePreferenceUtils.getInstance(NLService.this).readIntConfig("gjcfa", 0);
					if (gjcfa == 0) {
						NLService.this.gjc = SharePreferenceUtils.getInstance(NLService.this).readConfig("gjc", "同学#同事").trim();
					} else {
						NLService.this.gjc = SharePreferenceUtils.getInstance(NLService.this).readConfig("gjc2", "老板#员工").trim();
					}
					NLService.this.speakApps(sbn);
					int times = 0;
					// With '#' present a non-member gets only the first keyword, because length
					// stays 1: with gjc "a#b#c" and days "0", only "a" is checked. The first
					// keyword that matches breaks the loop, so one notification alerts at most
					// once here.
					if (NLService.this.gjc.contains("#")) {
						int length = 1;
						if (Integer.parseInt(NLService.this.days) > 0)
							length = NLService.this.gjc.split("#").length;
						else {
							length = 1;
						}
						for (; times < length; times++) {
							String str = NLService.this.gjc.split("#")[times].trim();
							notification = sbn.getNotification();
							when = sbn.getPostTime();
							text = notification.extras.getString("android.text");

							name = notification.extras.getString("android.title");
							// isname true prefixes the title only when the text has no ':'. isname
							// false drops everything up to the first ':' and joins the remaining
							// pieces without their colons: "Tom: hi:there" becomes " hithere". In
							// this branch a text without ':' is left unprefixed when isname is
							// false.
							NLService.this.isname = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("isname", true);

							if (NLService.this.isname) {
								if (!text.contains(":")) {
									text = name + text;
								}
							} else if (text.contains(":")) {
								int textlength = text.split(":").length;
								String textnew = "";
								for (int i = 1; i < textlength; i++)
									textnew = textnew + text.split(":")[i];
								text = textnew;
							}
							String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
							String abString;
							// For the three chat packages the keyword test goes through iscontent,
							// which can ignore case, while com.tencent.wework uses a plain
							// contains. The keyword "*" matches every com.tencent.mm text. The
							// test runs on the adjusted text, so with isname on, a sender name can
							// match a keyword.
							if (((sbn.getPackageName().equals("com.tencent.mm")) && (NLService.this.iscontent(text, str))) || ((sbn.getPackageName().equals("com.tencent.mobileqq")) && (NLService.this.iscontent(text, str))) || ((sbn.getPackageName().equals("com.alibaba.android.rimet")) && (NLService.this.iscontent(text, str))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (text.contains(str))) || ((sbn.getPackageName().equals("com.tencent.mm")) && (str.equals("*")))) {

								// Duplicate suppression when chongfu is off: the part after the
								// first ':' of the last accepted text is compared with that of the
								// new raw text, e.g. "A:hello" then "B:hello" drops the second.
								// Texts without ':' compare whole. A text like "A:" splits into
								// one piece, throws, is swallowed and counts as new.
								boolean chongfu = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("chongfu", true);
								if (!chongfu) {
									try {
										abString = sbn.getNotification().extras.getString("android.text");
										if (NLService.this.message.equals("")) {
											NLService.this.message = abString;
										} else {
											String[] lastParts = null;
											if (NLService.this.message.contains(":"))
												lastParts = NLService.this.message.split(":");
											else {
												lastParts = new String[]{"", NLService.this.message};
											}
											String[] newParts = null;
											if (abString.contains(":")) {
												newParts = abString.split(":");
											} else {
												newParts = new String[]{"", abString};
											}
											if (lastParts[1].equals(newParts[1])) {
												return;
											}
											NLService.this.message = abString;
										}
									} catch (Exception e) {
									}
								}

								// With voice on, the custom message zdymsg takes priority, then
								// the matched keyword when speakgjc is on, then the body after the
								// first ':' (prefixed by the title when isqm is on), else the
								// title plus the whole text.
								NLService.this.voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
								boolean spkkey = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("speakgjc", false);
								if (NLService.this.voiceblb) {
									boolean sptel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("zdytx", false);
									if (sptel)
										NLService.this.speak(SharePreferenceUtils.getInstance(NLService.this).readConfig("zdymsg", "来信息啦"));
									else if (spkkey) {
										NLService.this.speak(str);
									} else if (text.contains(":")) {
										int d = 1;
										abString = "";
										for (; d < text.split(":").length; d++) {
											abString = abString + text.split(":")[d];
										}
										if (NLService.this.isqm)
											NLService.this.speak(name + "说" + abString);
										else {
											NLService.this.speak(abString);
										}
									} else {
										NLService.this.speak(name + "说" + text);
									}
								}
								// setPackage restricts delivery to this app's own receivers. The
								// intent carries the notification's extras plus the formatted post
								// time and the matched keyword under "gjc".
								Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

								intent.putExtra("notification_event", notification_event + "\n");

								intent.putExtras(notification.extras);
								intent.setPackage(NLService.this.getPackageName());
								intent.putExtra("gjc", str);

								NLService.this.sendBroadcast(intent);
								NLService.this.onBounReveive(sbn, str);

								break;
							}
							// Group-title match, when isqunm is on: for com.tencent.mm and
							// com.tencent.wework the title rather than the text must contain the
							// keyword. The exclusion words are re-applied here to the adjusted
							// text without the membership check. Duplicate suppression and the
							// announcement follow as in the text match, and this path always
							// prefixes the title when speaking.
							if ((SharePreferenceUtils.getInstance(NLService.this).readBolConfig("isqunm", false)) && (((sbn.getPackageName().equals("com.tencent.mm")) && (name.contains(str))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (name.contains(str))))) {

								if (guolvlist) {
									try {
										String guolvgjc = SharePreferenceUtils.getInstance(NLService.this).readConfig("guolvgjc", "推荐#图片").trim();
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
									} catch (Exception e) {
									}
								}
								if (!SharePreferenceUtils.getInstance(NLService.this).readBolConfig("chongfu", true)) {
									try {
										abString = sbn.getNotification().extras.getString("android.text");
										if (NLService.this.message.equals("")) {
											NLService.this.message = abString;
										} else {
											String[] lastParts = null;
											if (NLService.this.message.contains(":"))
												lastParts = NLService.this.message.split(":");
											else {
												lastParts = new String[]{"", NLService.this.message};
											}
											String[] newParts = null;
											if (abString.contains(":")) {
												newParts = abString.split(":");
											} else {
												newParts = new String[]{"", abString};
											}
											if (lastParts[1].equals(newParts[1])) {
												return;
											}
											NLService.this.message = abString;
										}
									} catch (Exception e) {
									}
								}
								NLService.this.voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
								boolean spkkey = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("speakgjc", false);
								if (NLService.this.voiceblb) {
									boolean istel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("tel", false);
									if (istel) {
										boolean sptel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("zdytx", false);
										if (sptel)
											NLService.this.speak(SharePreferenceUtils.getInstance(NLService.this).readConfig("zdymsg", "来信息啦"));
										else if (spkkey) {
											NLService.this.speak(str);
										} else if (text.contains(":")) {
											int d = 1;
											abString = "";
											for (; d < text.split(":").length; d++) {
												abString = abString + text.split(":")[d];
											}
											NLService.this.speak(name + "说" + abString);
										} else {
											NLService.this.speak(name + "说" + text);
										}
									} else {
										boolean sptel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("zdytx", false);
										if (sptel)
											NLService.this.speak(SharePreferenceUtils.getInstance(NLService.this).readConfig("zdymsg", "来信息啦"));
										else if (spkkey) {
											NLService.this.speak(str);
										} else if (text.contains(":")) {
											int d = 1;
											abString = "";
											for (; d < text.split(":").length; d++) {
												abString = abString + text.split(":")[d];
											}
											NLService.this.speak(name + "说" + abString);
										} else {
											NLService.this.speak(name + "说" + text);
										}
									}
								}
								Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

								intent.putExtra("notification_event", notification_event + "\n");
								intent.putExtras(notification.extras);
								intent.putExtra("gjc", str);
								intent.setPackage(NLService.this.getPackageName());

								NLService.this.sendBroadcast(intent);
								NLService.this.onBounReveive(sbn, str);

								break;
							}
						}
					} else if (NLService.this.gjc.equals("*")) {
						notification = sbn.getNotification();
						when = sbn.getPostTime();
						String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
						text = notification.extras.getString("android.text");
						name = notification.extras.getString("android.title");
						NLService.this.isname = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("isname", true);

						if (NLService.this.isname) {
							if (!text.contains(":"))
								text = name + text;
						} else if (text.contains(":")) {
							times = text.split(":").length;
							String textnew = "";
							for (int i = 1; i < times; i++)
								textnew = textnew + text.split(":")[i];
							text = textnew;
						} else {
							text = name + text;
						}
						if ((sbn.getPackageName().equals("com.tencent.mm")) || (sbn.getPackageName().equals("com.tencent.mobileqq")) || (sbn.getPackageName().equals("com.alibaba.android.rimet")) || (sbn.getPackageName().equals("com.tencent.wework"))) {
							MyApplication.issave = true;
							MyApplication.wxname = NLService.this.getName(text);
							NLService.this.voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
							if (NLService.this.voiceblb) {
								boolean istel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("tel", false);
								if (istel) {
									String phone = NLService.this.returnphone(text);
									if (phone.equals(""))
										NLService.this.speak(name + "说" + text);
								} else {
									NLService.this.speak(name + "说" + text);
								}
							}
							Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

							intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
							intent.putExtras(notification.extras);
							intent.putExtra("gjc", "");
							intent.setPackage(NLService.this.getPackageName());

							NLService.this.sendBroadcast(intent);
							NLService.this.onBounReveive(sbn, "全信息提醒");
						}
					} else {
						notification = sbn.getNotification();
						when = sbn.getPostTime();
						String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
						text = notification.extras.getString("android.text");
						name = notification.extras.getString("android.title");
						NLService.this.isname = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("isname", true);
						if (NLService.this.isname) {
							if (!text.contains(":"))
								text = name + text;
						} else if (text.contains(":")) {
							times = text.split(":").length;
							String textnew = "";
							for (int i = 1; i < times; i++)
								textnew = textnew + text.split(":")[i];
							text = textnew;
						} else {
							text = name + text;
						}
						if (((sbn.getPackageName().equals("com.tencent.mm")) && (text.contains(NLService.this.gjc))) || ((sbn.getPackageName().equals("com.tencent.mobileqq")) && (text.contains(NLService.this.gjc))) || ((sbn.getPackageName().equals("com.alibaba.android.rimet")) && (text.contains(NLService.this.gjc))) || ((sbn.getPackageName().equals("com.tencent.wework")) && (text.contains(NLService.this.gjc)))) {

							boolean chongfu = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("chongfu", true);
							if (!chongfu) {
								try {
									String abString = sbn.getNotification().extras.getString("android.text");
									if (NLService.this.message.equals("")) {
										NLService.this.message = abString;
									} else {
										String[] lastParts = null;
										if (NLService.this.message.contains(":"))
											lastParts = NLService.this.message.split(":");
										else {
											lastParts = new String[]{"", NLService.this.message};
										}
										String[] newParts = null;
										if (abString.contains(":")) {
											newParts = abString.split(":");
										} else {
											newParts = new String[]{"", abString};
										}
										if (lastParts[1].equals(newParts[1])) {
											return;
										}
										NLService.this.message = abString;
									}
								} catch (Exception e) {
								}
							}
							NLService.this.voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
							if (NLService.this.voiceblb) {
								boolean istel = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("tel", false);
								if (istel) {
									String phone = NLService.this.returnphone(text);
									if (phone.equals(""))
										NLService.this.speak(name + "说" + text);
								} else {
									NLService.this.speak(name + "说" + text);
								}
							}
							Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");

							intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
							intent.putExtras(notification.extras);
							intent.putExtra("gjc", NLService.this.gjc);
							intent.setPackage(NLService.this.getPackageName());
							NLService.this.sendBroadcast(intent);
							NLService.this.onBounReveive(sbn, NLService.this.gjc);
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	//语音提醒APP新消息
	final void speakApps(final StatusBarNotification sbnpag) {
		//根据接受到的包名判断是否为监听的程序，从数据中取出APPS信息
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Alerts for user-listed apps: Apps rows with number "001" store a package name in
				// miuid and a label in name. When the posting package matches and othertx is off,
				// every notification alerts with that label. With othertx on, the text must
				// contain one of the gjc keywords (only the first for non-members), and a gjc
				// without '#' alerts nothing. A null text or a days parse failure is swallowed.
				Notification notification = sbnpag.getNotification();
				String pkname = sbnpag.getPackageName();
				String text = notification.extras.getString(Notification.EXTRA_TEXT);
				String name;
				int i = 0;
				try {
					String str = "001";
					List<Apps> list = Apps.find(Apps.class, "number=?", str);
					if (list.size() != 0) {
						for (i = 0; i < list.size(); i++) {
							String miuid = list.get(i).getMiuid();
							name = list.get(i).getName();
							if (pkname.equals(miuid)) {
								boolean othertx = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("othertx", false);
								if (othertx) {
									if (gjc.contains("#")) {
										int length = 1;
										if (Integer.parseInt(days) > 0) {
											length = gjc.split("#").length;
										} else {
											length = 1;
										}
										for (int j = 0; j < length; j++) {
											String gjstr = gjc.split("#")[j];
											// The first hit returns, so one notification from a
											// listed app alerts once even if several keywords or
											// rows match.
											if (text.contains(gjstr)) {
												voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
												if (voiceblb) {
													speak(text);
												}
												Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
												intent.putExtras(notification.extras);
												intent.putExtra("gjc", gjstr);
												intent.setPackage(getPackageName());
												sendBroadcast(intent);
												onBounReveive(sbnpag, name);
												return;//如果监听到一个有则跳过不在发出消息提醒
											}
										}
									}
								} else {
									voiceblb = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("voice", false);
									if (voiceblb) {
										speak(text);
									}
									Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
									intent.putExtras(notification.extras);
									intent.putExtra("gjc", gjc);
									intent.setPackage(getPackageName());
									sendBroadcast(intent);
									onBounReveive(sbnpag, name);
								}


							}
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	//私聊所有通知语音提醒
	final void speaktoSinal(final StatusBarNotification sinal) {
		// Private-chat alerts, gated by issinal and independent of membership. Only com.tencent.mm
		// and com.tencent.wework are handled, after dropping call, recall, recommendation,
		// location, content-type and sticker-only texts. Three cases follow: the text contains the
		// title followed by ':'; a com.tencent.mm text with neither ':' nor the count marker; a
		// com.tencent.wework text without ':'.
		if (SharePreferenceUtils.getInstance(NLService.this).readBolConfig("issinal", false)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean bqfh = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("bqfh", true);
					boolean sincun = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("sincun", false);
					Notification notification = sinal.getNotification();
					long when = sinal.getPostTime();
					String pkname = sinal.getPackageName();
					if ((pkname.equals("com.tencent.mm") || pkname.equals("com.tencent.wework"))) {                //只处理微信和企业微信
						String name = notification.extras.getString(Notification.EXTRA_TITLE);        //Title
						String text = notification.extras.getString(Notification.EXTRA_TEXT);
						if (text.contains("语音通话中")) {
							return;
						} else if (text.contains("视频通话中")) {
							return;
						} else if ((text.contains("撤回了一条消息")) || (text.contains("wxid"))) {
							return;
						} else if (text.contains("向你推荐了")) {
							return;
						} else if (text.contains("[位置]")) {
							return;
						} else if (text.contains("视频号") || text.contains("小程序") || name.contains("视频号") || name.contains("小程序")) {
							return;
						} else if (text.equals("[表情]")) {
							return;
						} else {
							// The first case ends with a return, so a sender-prefixed text is
							// never also handled by the two cases below.
							if (text.contains(name + ":")) {
								boolean slyy = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("slyy", false);
								String text2 = notification.extras.getString(Notification.EXTRA_TEXT);
								if (slyy) {
									if (text2.contains(":") && text2.contains("条]")) {
										// slyy strips a leading count marker before the text is
										// spoken: "[3条]Tom:hi" splits into sender "[3条]Tom" and
										// body ":hi", and the sender is cut after the
										// two-character marker, giving "Tom:hi".
										String sender = text2.substring(0, text2.indexOf(":"));
										String body = text2.substring(text2.indexOf(":"));
										if (sender.contains("条]")) {
											text2 = sender.substring(sender.indexOf("条]") + 2) + body;
										}
									}
									speak(text2);
									if (sincun) {
										String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
										Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
										intent.setPackage(getPackageName());
										intent.putExtra("notification_event", notification_event);
										intent.putExtras(notification.extras);
										intent.putExtra("gjc", "私聊提醒");
										sendBroadcast(intent);
										onBounReveiveSinal(sinal, "私聊提醒");
									}
									boolean issinaltiao = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("issinaltiao", false);// 私聊通知自动跳转

									// Auto-open: with liang on, wakeAndUnlock assigns a fresh wl,
									// and the finally block releases it whether or not send
									// succeeds. A cancelled PendingIntent is ignored, and
									// hasNotify is still set.
									if (issinaltiao) {
										try {
											boolean istel = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("liang", true);
											if (istel) {
												wakeAndUnlock(true);
											}
											PendingIntent pendingIntent = notification.contentIntent;
											try {
												pendingIntent.send();
											} catch (PendingIntent.CanceledException e) {

											} finally {
												if (istel) {
													if (wl != null) {
														wl.release();
													}
												}
											}
											AutoReplyService.hasNotify = true;
										} catch (Exception e) {
										}
									}


								} else {
									String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
									// Without slyy the per-friend tone is chosen by toPlaysinal,
									// which may itself auto-open the notification. The broadcast
									// and the history entry are sent only when sincun is on.
									toPlaysinal(notification);
									Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
									intent.setPackage(getPackageName());
									intent.putExtra("notification_event", notification_event);
									intent.putExtras(notification.extras);
									intent.putExtra("gjc", "私聊提醒");
									if (sincun) {
										sendBroadcast(intent);
										onBounReveiveSinal(sinal, "私聊提醒");
									}
								}
								// hand reposts the message as this app's own notification, reusing
								// the original contentIntent so tapping it opens the source
								// conversation.
								boolean hand = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("hand", false);
								if (hand) {
									// 发送自定义内容的通知
									NotificationUtils notificationUtils = new NotificationUtils(NLService.this.getApplication());
									notificationUtils.sendNotification(name, text, "提醒器通知", notification.contentIntent, "");

								}
								return;
							}
							// With bqfh on, texts longer than five characters containing a
							// bracketed tag of one or two CJK or Latin letters are dropped. The
							// leading ".*" lets lookingAt find the tag anywhere, e.g. "thanks a
							// lot[Ok]" is dropped, while a tag of three or more letters is not
							// matched.
							if (!text.contains(":") && !text.contains("条]") && pkname.equals("com.tencent.mm")) {
								if (bqfh) {
									if (!text.equals("[语音]") && !text.equals("[图片]") && !text.equals("[视频]")) {
										if ((text.length() > 5)) {
											String regEx = ".*\\[[\\u4E00-\\u9FA5A-Za-z]{1,2}\\]";
											Pattern p = Pattern.compile(regEx);
											Matcher m = p.matcher(text);
											boolean isbq = m.lookingAt();
											if (isbq) {
												return;
											}
										}
									}
								}
								boolean slyy = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("slyy", false);
								String text2 = notification.extras.getString(Notification.EXTRA_TEXT);
								if (slyy) {
									if (text2.contains(":") && text2.contains("条]")) {
										String sender = text2.substring(0, text2.indexOf(":"));
										String body = text2.substring(text2.indexOf(":"));
										if (sender.contains("条]")) {
											text2 = sender.substring(sender.indexOf("条]") + 2) + body;
										}
									}
									speak(text2);
									if (sincun) {
										String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
										Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
										intent.setPackage(getPackageName());
										intent.putExtra("notification_event", notification_event);
										intent.putExtras(notification.extras);
										intent.putExtra("gjc", "私聊提醒");
										sendBroadcast(intent);
										onBounReveiveSinal(sinal, "私聊提醒");
									}
									boolean issinaltiao = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("issinaltiao", false);// 私聊通知自动跳转

									if (issinaltiao) {
										try {
											boolean istel = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("liang", true);// 开启之后熄灭屏幕点亮一下，再操作以免出现不能跳转到目标界面
											if (istel) {
												wakeAndUnlock(true);
											}
											PendingIntent pendingIntent = notification.contentIntent;
											try {
												pendingIntent.send();
											} catch (PendingIntent.CanceledException e) {

											} finally {
												if (istel) {
													if (wl != null) {
														wl.release();
													}
												}
											}
											AutoReplyService.hasNotify = true;
										} catch (Exception e) {
										}
									}
								} else {//微信私聊内容
									try {
										toPlaysinal(notification);
										String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
										Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
										intent.setPackage(getPackageName());
										intent.putExtra("notification_event", notification_event);
										intent.putExtras(notification.extras);
										intent.putExtra("gjc", "私聊提醒");
										if (sincun) {
											sendBroadcast(intent);
											onBounReveiveSinal(sinal, "私聊提醒");
										}
									} catch (Exception c) {

									}

								}

								boolean hand = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("hand", false);
								if (hand) {
									// 发送自定义内容的通知
									NotificationUtils notificationUtils = new NotificationUtils(NLService.this.getApplication());
									notificationUtils.sendNotification(name, text, "提醒器通知", notification.contentIntent, "");

								}
							}
							// com.tencent.wework texts without ':' take the same slyy, sincun and
							// auto-open paths as com.tencent.mm, but without the bracketed-tag
							// filter.
							if (!text.contains(":") && pkname.equals("com.tencent.wework")) {

								boolean slyy = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("slyy", false);
								String text2 = notification.extras.getString(Notification.EXTRA_TEXT);
								if (slyy) {
									if (text2.contains(":") && text2.contains("条]")) {
										String sender = text2.substring(0, text2.indexOf(":"));
										String body = text2.substring(text2.indexOf(":"));
										if (sender.contains("条]")) {
											text2 = sender.substring(sender.indexOf("条]") + 2) + body;
										}
									}
									speak(text2);
									if (sincun) {
										String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
										Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
										intent.setPackage(getPackageName());
										intent.putExtra("notification_event", notification_event);
										intent.putExtras(notification.extras);
										intent.putExtra("gjc", "私聊提醒");
										sendBroadcast(intent);
										onBounReveiveSinal(sinal, "私聊提醒");
									}
									boolean issinaltiao = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("issinaltiao", false);// 私聊通知自动跳转

									if (issinaltiao) {
										try {
											boolean istel = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("liang", true);// 开启之后熄灭屏幕点亮一下，再操作以免出现不能跳转到目标界面
											if (istel) {
												wakeAndUnlock(true);
											}
											PendingIntent pendingIntent = notification.contentIntent;
											try {
												pendingIntent.send();
											} catch (PendingIntent.CanceledException e) {

											} finally {
												if (istel) {
													if (wl != null) {
														wl.release();
													}
												}
											}
											AutoReplyService.hasNotify = true;
										} catch (Exception e) {
										}
									}
								} else {
									try {
										toPlaysinal(notification);
										String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
										Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
										intent.setPackage(getPackageName());
										intent.putExtra("notification_event", notification_event);
										intent.putExtras(notification.extras);
										intent.putExtra("gjc", "私聊提醒");
										if (sincun) {
											sendBroadcast(intent);
											onBounReveiveSinal(sinal, "私聊提醒");
										}
									} catch (Exception c) {

									}

								}

								boolean hand = SharePreferenceUtils.getInstance(NLService.this.getApplication()).readBolConfig("hand", false);
								if (hand) {
									// 发送自定义内容的通知
									NotificationUtils notificationUtils = new NotificationUtils(NLService.this.getApplication());
									notificationUtils.sendNotification(name, text, "提醒器通知", notification.contentIntent, "");

								}
							}
						}
					}
				}
			}).start();
		}
	}


	//接受到监听内容后语音提醒
	final void onBounReveive(StatusBarNotification sbnv, String gjc) {
		// Central sink for every accepted match, run on the calling worker thread. In order it
		// plays the tone and vibrates when voice is off, appends to AFragment.snlist, and for
		// members optionally opens the notification and lights the screen. Then it stores the
		// message through saveMessage, optionally reposts it and forwards it to the webhook. The
		// gjc parameter is the label shown in history, not the shared field of the same name.
		String ishf = SharePreferenceUtils.getInstance(this).readConfig("ishf", "false");
		Notification notification = sbnv.getNotification();
		String pkname = sbnv.getPackageName();
		voiceblb = SharePreferenceUtils.getInstance(this).readBolConfig("voice", false);
		lingopen = SharePreferenceUtils.getInstance(this).readBolConfig("voisopen", true);
		// When voice is on nothing is played here, because the callers have already called speak.
		// Vibration lasts 1000 ms when zhendong is on, its default.
		if (!voiceblb) {
			if (lingopen) {
				toPlay();
			}
			boolean zd = SharePreferenceUtils.getInstance(this).readBolConfig("zhendong", true);// 是否开启振动功能
			if (zd) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);     //震动
				vibrator.vibrate(1000);
			}
		}

		try {
			// The list is emptied once it already holds more than 30 entries, so after each call
			// it holds between 1 and 31 items rather than a sliding window.
			if (AFragment.snlist.size() > 30) {
				AFragment.snlist.clear();
			}
			AFragment.snlist.add(sbnv);
		} catch (Exception e) {
		}

		// Auto-open needs membership and ishf "true", and skips the announcement label. For
		// non-members ishf is written back to "false", so the option stays off until re-enabled.
		if (Integer.parseInt(days) > 0) {
			if ((ishf.equals("true"))) {
				if (!gjc.equals("官方公告")) {
					PendingIntent pendingIntent = notification.contentIntent;
					try {
						pendingIntent.send();
					} catch (Exception e) {

					}
				}
			}
			try {
				boolean istel = SharePreferenceUtils.getInstance(this).readBolConfig("liang", true);// 开启之后熄灭屏幕点亮一下，再操作以免出现不能跳转到目标界面
				// With liang on, the bright lock from wakeAndUnlock is released at once;
				// ACQUIRE_CAUSES_WAKEUP has already turned the screen on, so the lock is not held.
				if (istel) {
					wakeAndUnlock(true);
					if (wl != null) {
						wl.release();
					}
				}
			} catch (Exception e1) {
			}

			AutoReplyService.hasNotify = true;
		} else {
			SharePreferenceUtils.getInstance(this).writeConfig("ishf", "false");
		}

		saveMessage(sbnv, gjc);

		// 判断是否开启了手动发送通知提醒
		boolean hand = SharePreferenceUtils.getInstance(this).readBolConfig("hand", false);
		String name = sbnv.getNotification().extras.getString(Notification.EXTRA_TITLE);
		String string = sbnv.getNotification().extras.getString(Notification.EXTRA_TEXT);
		if (hand) {
			// 发送自定义内容的通知
			NotificationUtils notificationUtils = new NotificationUtils(this);
			notificationUtils.sendNotification(name, string, "提醒器通知", notification.contentIntent, gjc);

		}
		//转发给企业微信机器人
		if (!pkname.equals("com.tencent.wework")) {
			boolean boot = SharePreferenceUtils.getInstance(this).readBolConfig("boot", false);
			String bootaddress = SharePreferenceUtils.getInstance(this).readConfig("bootaddress", "");
			if (boot && bootaddress.contains("https://qyapi.weixin.qq.com")) {

				qywxtext qywxtext = new qywxtext();
				qywxtext.setMsgtype("markdown");
				Markdown markdown = new Markdown();
				markdown.setContent("<font color=\"warning\">[" + gjc + "]</font> \n >" + "<font color=\"info\">" + sbnv.getNotification().extras.getString(Notification.EXTRA_TITLE) + "</font> \n >" + sbnv.getNotification().extras.getString(Notification.EXTRA_TEXT));
				qywxtext.setMarkdown(markdown);
				String json = new Gson().toJson(qywxtext);
				asyncPost(json, bootaddress);
			}
		}

	}

	/**
	 * Created lazily on the first forward and reused, so all posts share one connection pool.
	 */
	private OkHttpClient httpClient;
	private MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * execute() blocks the calling thread until the response arrives, which is allowed only
	 * because every caller of onBounReveive is a worker thread. Closing the response frees its
	 * connection. Any failure, such as a bad URL or no network, is swallowed, so the message is
	 * simply not forwarded.
	 */
	private void asyncPost(String bodyString, String postUrl) {
		try {
			if (httpClient == null) {
				httpClient = new OkHttpClient();
			}
			RequestBody body = RequestBody.create(JSON, bodyString);
			Request request = new Request.Builder()
					.url(postUrl)
					.post(body)
					.build();
			httpClient.newCall(request).execute().close();  //同步请求
		} catch (Exception ex) {
		}
	}

	/**
	 * Records private-chat matches in the same history list with the same clearing rule, without
	 * the sound, auto-open or storage steps of onBounReveive.
	 */
	private void onBounReveiveSinal(StatusBarNotification sbnv, String gjc) {
		//伪私聊通知队列
		try {
			if (AFragment.snlist.size() > 30) {
				AFragment.snlist.clear();
			}
			AFragment.snlist.add(sbnv);
		} catch (Exception e) {
		}
	}

	protected String appId = "YOUR_APP_ID";
	protected String appKey = "YOUR_APP_KEY";
	protected String secretKey = "YOUR_SECRET_KEY";
	protected String sn;

	//多重提醒
	final void getDoublelist(final StatusBarNotification sbn) {
		// Combined-keyword alerts, members only. Three '#'-separated lists are read on the calling
		// thread and tried in order on a worker. A list fires when every piece occurs in the text
		// after the sender prefix is stripped, and the first list that fires alerts and returns. A
		// list without '#' is skipped, and an empty piece such as the middle of "a##b" always
		// counts as found.
		final String doublegjc = SharePreferenceUtils.getInstance(this).readConfig("doublegjc", "关键词1#关键词2").trim();
		final String doublegjc2 = SharePreferenceUtils.getInstance(this).readConfig("doublegjc2", "有没有#人找车").trim();
		final String doublegjc3 = SharePreferenceUtils.getInstance(this).readConfig("doublegjc3", "你好#谢谢").trim();
		voiceblb = SharePreferenceUtils.getInstance(this).readBolConfig("voice", false);
		final boolean istel = SharePreferenceUtils.getInstance(this).readBolConfig("tel", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Notification notification = sbn.getNotification();                                            //获取Notification
				String pkname = sbn.getPackageName();                                                            //获取包名
				String text = notification.extras.getString(Notification.EXTRA_TEXT); //传说中的监听到的消息内容
				String name = notification.extras.getString(Notification.EXTRA_TITLE);
				// Everything after the first ':' is joined without colons, e.g. "Tom:need a car"
				// becomes "need a car", so the sender name cannot satisfy a keyword.
				if (text.contains(":")) {
					int length = text.split(":").length;
					String newText = "";
					for (int i = 1; i < length; i++) {
						newText = newText + text.split(":")[i];
					}
					text = newText;
				}
				long when = sbn.getPostTime();
				int length = 0;
				int kgjcs = 0;
				if (doublegjc.contains("#")) {
					length = doublegjc.split("#").length;

					for (int i = 0; i < length; i++) {
						String str = doublegjc.split("#")[i];
						if (pkname.equals("com.tencent.mm") && text.contains(str)
								|| pkname.equals("com.tencent.mobileqq") && text.contains(str)
								|| pkname.equals("com.alibaba.android.rimet") && text.contains(str)
								|| pkname.equals("com.tencent.wework") && text.contains(str)) {
							kgjcs = kgjcs + 1;
						}
					}
					// Matching requires one of the four chat packages; for any other package the
					// count stays 0 and never equals the list length. With voice off toPlay runs
					// here, and onBounReveive may play the tone again.
					if (kgjcs == length) {
						if (voiceblb) {
							if (istel) {
								String phone = returnphone(text);
								if (phone.equals("")) {
									speak(name + "说" + text);
								}
							} else {
								speak(name + "说" + text);
							}
						} else {
							toPlay();
						}
						String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
						Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
						intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
						intent.putExtras(notification.extras);
						intent.putExtra("gjc", "");
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						onBounReveive(sbn, "联合提醒");
						return;
					}
				}

				int kgjcs2 = 0;
				if (doublegjc2.contains("#")) {
					int length2 = doublegjc2.split("#").length;
					for (int i = 0; i < length2; i++) {
						String str = doublegjc2.split("#")[i];
						if (pkname.equals("com.tencent.mm") && text.contains(str)
								|| pkname.equals("com.tencent.mobileqq") && text.contains(str)
								|| pkname.equals("com.alibaba.android.rimet") && text.contains(str)
								|| pkname.equals("com.tencent.wework") && text.contains(str)) {
							kgjcs2 = kgjcs2 + 1;
						}
					}
					if (kgjcs2 == length2) {
						if (voiceblb) {
							if (istel) {
								String phone = returnphone(text);
								if (phone.equals("")) {
									speak(name + "说" + text);
								}
							} else {
								speak(name + "说" + text);
							}

						} else {
							toPlay();
						}
						String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
						Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
						intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
						intent.putExtras(notification.extras);
						intent.putExtra("gjc", "");
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						onBounReveive(sbn, "联合提醒");
						return;
					}
				}
				int kgjcs3 = 0;
				if (doublegjc3.contains("#")) {
					int length3 = doublegjc3.split("#").length;
					for (int i = 0; i < length3; i++) {
						String str = doublegjc3.split("#")[i];
						if (pkname.equals("com.tencent.mm") && text.contains(str)
								|| pkname.equals("com.tencent.mobileqq") && text.contains(str)
								|| pkname.equals("com.alibaba.android.rimet") && text.contains(str)
								|| pkname.equals("com.tencent.wework") && text.contains(str)) {
							kgjcs3 = kgjcs3 + 1;
						}
					}
					if (kgjcs3 == length3) {
						if (voiceblb) {
							if (istel) {
								String phone = returnphone(text);
								if (phone.equals("")) {
									speak(name + "说" + text);
								}
							} else {
								speak(name + "说" + text);
							}
						} else {
							toPlay();
						}
						String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
						Intent intent = new Intent("com.baidu.notifymgr.NOTIFICATION_LISTENER_EXAMPLE");
						intent.putExtra("notification_event", "发送时间 :" + notification_event + "\n");
						intent.putExtras(notification.extras);
						intent.putExtra("gjc", "");
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						onBounReveive(sbn, "联合提醒");
						return;
					}
				}
			}
		}).start();
	}


	/**
	 * Returns the part before the first ':' with anything up to the first ']' removed when the
	 * count marker is present: "[2条]Tom:hi" gives "Tom", "Tom:hi" gives "Tom", and a text without
	 * ':' gives "".
	 */
	final String getName(String str) {
		String name = "";
		if (str.contains(":")) {
			name = str.split(":")[0];
			if (name.contains("条]")) {
				name = name.substring(name.indexOf("]") + 1, name.length());
			}
			return name;
		}
		return name;
	}

	//判断内容是否包含关键词，isLow开启时忽略大小写
	final boolean iscontent(String texts, String gjc) {
		// isLow is re-read on each call; when on, both strings are lower-cased with the default
		// locale before the contains test.
		boolean isLow = SharePreferenceUtils.getInstance(this.getApplication()).readBolConfig("isLow", false);
		if (isLow) {
			String strLow = texts.toLowerCase();
			String gjcLow = gjc.toLowerCase();
			if (strLow.contains(gjcLow)) {
				return true;
			}
		} else {
			if (texts.contains(gjc)) {
				return true;
			}
		}
		return false;
	}

	boolean isname;
	/**
	 * isjiazai starts true so the first notification on a day whose date differs from syqx can
	 * start getData.
	 */
	boolean isqm, isjiazai = true;
	/**
	 * Last accepted raw text, compared by every duplicate check; it starts empty, so the first
	 * match is always accepted and stored.
	 */
	String message = "";
	/**
	 * "0" until onNotificationPosted loads the stored value, so every member-only gate stays
	 * closed before the first notification.
	 */
	String days = "0";

	//存储消息到数据库
	private void saveMessage(final StatusBarNotification sbn, final String gjc) {
		// On API 28 and above with isoff on, a showing floating window is updated through the
		// handler, because views may only be touched on the main thread.
		boolean isfw = SharePreferenceUtils.getInstance(this).readBolConfig("isoff", false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (isfw) {
				if (MyWindowManager.getInstance().isWindowShowing()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							MyWindowManager.getInstance().updateViewData(getApplicationContext(), gjc, sbn.getNotification().contentIntent);
						}
					});
				}
			}
		}

		try {
			String imeis = SystemUtil.getIMEI(this);
			final long when = sbn.getPostTime();

			String notification_event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
			// The Book row stores the device id in miuid, the title followed by the red label
			// markup in author, "time&label" in number, and the raw text in name.
			Book book = new Book();
			book.setMiuid(imeis);
			book.setAuthor(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE) + "<br><font color='#FF0000'>[" + gjc + "]</font>");
			book.setNumber(notification_event + "&" + gjc);
			book.setName(sbn.getNotification().extras.getString(Notification.EXTRA_TEXT));
			book.save();
			MyApplication.issave = false;
			boolean istel = SharePreferenceUtils.getInstance(this).readBolConfig("tel", false);
			// With tel on, the body after the first ':' is scanned for a phone number. A match
			// starts a direct call only when CALL_PHONE is granted and the user is a member;
			// otherwise a toast explains why. Toasts are posted to the handler because showing one
			// needs a Looper thread.
			if (istel) {
				String tstring = "";
				if (book.getName().contains(":")) {
					tstring = "";
					int length = book.getName().split(":").length;
					for (int i = 1; i < length; i++) {
						tstring = tstring + book.getName().split(":")[i];
					}
				} else {
					tstring = book.getName();
				}
				String phone = returnphone(tstring);
				if (!phone.equals("")) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NLService.this, "未开启拨打电话的权限", Toast.LENGTH_LONG).show();
							}
						});
						return;
					} else {
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a Service context, which has no task of its own.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						int phonechose = SharePreferenceUtils.getInstance(this.getApplication()).readIntConfig("phone", 0);
						for (String simType : dualSimTypes) {
							intent.putExtra(simType, phonechose);
						}
						if (Integer.parseInt(days) > 0) {
							startActivity(intent);
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(NLService.this, "非会员无法自动拨号!", Toast.LENGTH_LONG).show();
								}
							});
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharePreferenceUtils.getInstance(this).readBolConfig("shareoff", false);
	}

	//验证会员使用日期
	final void getData() {
		// isjiazai is cleared before the request so concurrent notifications do not start another.
		// It is set back only after a successful parse, so after an error no further check runs
		// until the service is recreated.
		isjiazai = false;
		if (MyApplication.idme.equals("")) {
			MyApplication.idme = SystemUtil.getIMEI(this);
		}
		NetWorks.getDevice(MyApplication.idme, new Subscriber<JsonObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(JsonObject getapp) {
				String msg = "";
				try {
					JSONObject jsonObject = new JSONObject(getapp.toString());
					msg = jsonObject.getString("appmsg");
					// appmsg "0" leaves days unchanged, "1" stores "0", and any other value is
					// stored verbatim, e.g. "45" becomes days "45". The field picks it up on the
					// next notification, and syqx is set to today so the check waits for the next
					// date.
					if (!msg.equals("0")) {
						if (msg.equals("1")) {
							SharePreferenceUtils.getInstance(NLService.this).writeConfig("days", "0");
						} else {
							SharePreferenceUtils.getInstance(NLService.this).writeConfig("days", msg);
						}
					}
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					Date date = new Date();
					SharePreferenceUtils.getInstance(NLService.this).writeConfig("syqx", sdf.format(date));
					isjiazai = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private int bdtimes = 1;

	/**
	 * Removals are ignored; history changes only through the add and clear calls on
	 * AFragment.snlist.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}


	/**
	 * Active keyword string, reassigned from gjc or gjc2 on each notification and read by
	 * speakApps from its own thread.
	 */
	String gjc;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, delivering a
		// null intent, which this method does not read.
		return START_STICKY;
	}

	/**
	 * Copy of the "voice" setting, refreshed right before each use because several threads write
	 * it.
	 */
	boolean voiceblb = false;

	//播放声音开关
	private boolean lingopen = false;


	/**
	 * mMediaPlayer1 plays the main alert tone, mMediaPlayer2 is the muted clip, and mMediaPlayer3
	 * plays friend tones; being static, the players and rt are shared by every thread and
	 * instance.
	 */
	public static MediaPlayer mMediaPlayer1, mMediaPlayer2, mMediaPlayer3;
	MediaPlayer mMediaPlayer4;
	public static Ringtone rt;


	//获取系统默认铃声
	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE);
	}

	//播放来信息护送声音
	public void toPlay() {
		// An empty musicsel plays the bundled tone at the "lingyin" volume, e.g. "0.5" for half. A
		// value containing "http" plays only once the proxy has cached it, otherwise nothing
		// sounds. Any other value is parsed as a ringtone Uri. cftx makes the tone loop, and any
		// exception ends the call silently.
		try {
			boolean cycle = SharePreferenceUtils.getInstance(NLService.this).readBolConfig("cftx", false);// 是否循环提醒
			String setmusicsel = SharePreferenceUtils.getInstance(this).readConfig("musicsel", "");
			if (setmusicsel == null || setmusicsel.trim().equals("") || setmusicsel.trim() == "" || setmusicsel.contains("http")) {
				if (setmusicsel.contains("http")) {
					if (proxy.isCached(setmusicsel)) {
						try {
							Uri uri = Uri.parse(proxy.getProxyUrl(setmusicsel, true));
							if (mMediaPlayer1 != null) {
								mMediaPlayer1.release();
							}
							mMediaPlayer1 = new MediaPlayer();
							mMediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mMediaPlayer1.setDataSource(NLService.this, uri);
							mMediaPlayer1.prepare();
							mMediaPlayer1.setLooping(cycle);
							mMediaPlayer1.start();
						} catch (IOException e) {
							if (!mMediaPlayer1.isPlaying()) {
								mMediaPlayer1.setLooping(cycle);
								mMediaPlayer1.start();
							}
						}
					}
				} else {
					float vol = Float.parseFloat(SharePreferenceUtils.getInstance(this).readConfig("lingyin", "1"));
					// The previous player is released before a new one is created in both
					// branches, so a repeat alert restarts the tone instead of overlapping it.
					if (mMediaPlayer1 != null) {
						if (mMediaPlayer1.isPlaying()) {
							mMediaPlayer1.release();
							mMediaPlayer1 = MediaPlayer.create(NLService.this, R.raw.lings);
							mMediaPlayer1.setVolume(vol, vol);
							mMediaPlayer1.setLooping(cycle);
							mMediaPlayer1.start();
						} else {
							mMediaPlayer1.release();
							mMediaPlayer1 = MediaPlayer.create(NLService.this, R.raw.lings);
							mMediaPlayer1.setVolume(vol, vol);
							mMediaPlayer1.setLooping(cycle);
							mMediaPlayer1.start();
						}
					} else {
						mMediaPlayer1 = MediaPlayer.create(NLService.this, R.raw.lings);
						mMediaPlayer1.setVolume(vol, vol);
						mMediaPlayer1.setLooping(cycle);
						mMediaPlayer1.start();
					}
				}
			} else {
				// 通过Uri获得Ringtone
				Uri uri = Uri.parse(setmusicsel);
				rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
				if (!rt.isPlaying()) {
					// Ringtone.setLooping exists only from API 28, so on older devices a ringtone
					// plays once even with cftx on.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						rt.setLooping(cycle);
					}
					rt.play();
				}
			}
		} catch (Exception e1) {
		}
	}

	//播放熟人语音提醒
	public void toPlaysinal(Notification notification) {
		// Chooses a per-friend tone by title. friends is split on '#' (non-members get only the
		// first entry), and the first entry containing the title, e.g. entry "Tommy" for title
		// "Tom", selects a Qun row whose author holds a URL or ringtone Uri. With no matching
		// entry the bundled yaoy clip plays at the "lingyin" volume.
		String msgs = notification.extras.getString(Notification.EXTRA_TITLE);
		String friends = SharePreferenceUtils.getInstance(this).readConfig("friends", "");
		if (msgs != null) {
			if (friends.contains("#")) {
				int length = 1;
				if (Integer.parseInt(days) > 0) {
					length = friends.split("#").length;
				} else {
					length = 1;
				}
				for (int i = 0; i < length; i++) {
					String ss = friends.split("#")[i];
					if (ss.contains(msgs)) {
						List<Qun> queryshan = Qun.find(Qun.class, "NAME=?", ss);
						if (queryshan.size() > 0) {
							String url = queryshan.get(0).getAuthor();
							if (queryshan.get(0).getAuthor().contains("http") && proxy.isCached(url)) {
								try {
									Uri uri = Uri.parse(proxy.getProxyUrl(url, true));
									if (mMediaPlayer3 != null) {
										mMediaPlayer3.release();
									}
									mMediaPlayer3 = new MediaPlayer();
									mMediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mMediaPlayer3.setDataSource(NLService.this, uri);
									mMediaPlayer3.prepare();
									mMediaPlayer3.start();
								} catch (IOException e) {
									if (!mMediaPlayer3.isPlaying()) {
										mMediaPlayer3.start();
									}
								}
							} else {
								// 通过Uri获得Ringtone
								Uri uri = Uri.parse(queryshan.get(0).getAuthor());
								rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
								if (!rt.isPlaying()) {
									rt.play();
								}
							}
						}
						// The sentinel "txq" marks that an entry matched, so the fallback clip is
						// skipped; a matched entry without a Qun row therefore plays nothing.
						friends = "txq";
						break;
					}
				}
				if (!friends.equals("txq")) {
					if (mMediaPlayer3 != null) {
						mMediaPlayer3.release();
					}
					mMediaPlayer3 = MediaPlayer.create(this, R.raw.yaoy);
					if (!mMediaPlayer3.isPlaying()) {
						mMediaPlayer3.start();
					}
					float vol = Float.parseFloat(SharePreferenceUtils.getInstance(this).readConfig("lingyin", "1"));
					mMediaPlayer3.setVolume(vol, vol);
				}

			} else {
				// Without '#', the whole friends value is treated as one entry, or as the literal
				// catch-all value checked next. Its URL is played through the proxy without the
				// cache check used in the '#' branch.
				if (friends.contains(msgs)) {
					List<Qun> queryshan = Qun.find(Qun.class, "NAME=?", friends);
					if (queryshan.size() > 0) {
						if (queryshan.get(0).getAuthor().contains("http")) {
							String url = queryshan.get(0).getAuthor();
							Uri uri = Uri.parse(proxy.getProxyUrl(url, true));
							try {
								if (mMediaPlayer3 != null) {
									mMediaPlayer3.release();
								}
								mMediaPlayer3 = new MediaPlayer();
								mMediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mMediaPlayer3.setDataSource(NLService.this, uri);
								mMediaPlayer3.prepare();
								mMediaPlayer3.start();
							} catch (IOException e) {
								if (!mMediaPlayer3.isPlaying()) {
									mMediaPlayer3.start();
								}
							}
						} else {
							// 通过Uri获得Ringtone
							Uri uri = Uri.parse(queryshan.get(0).getAuthor());
							rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
							if (!rt.isPlaying()) {
								rt.play();
							}
						}
					}
				} else if (friends.equals("全部")) {
					List<Qun> queryshan = Qun.find(Qun.class, "NAME=?", friends);
					if (queryshan.size() > 0) {
						if (queryshan.get(0).getAuthor().contains("http")) {
							String url = queryshan.get(0).getAuthor();
							Uri uri = Uri.parse(proxy.getProxyUrl(url, true));
							try {
								if (mMediaPlayer3 != null) {
									mMediaPlayer3.release();
								}
								mMediaPlayer3 = new MediaPlayer();
								mMediaPlayer3.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mMediaPlayer3.setDataSource(NLService.this, uri);
								mMediaPlayer3.prepare();
								mMediaPlayer3.start();
							} catch (IOException e) {
								if (!mMediaPlayer3.isPlaying()) {
									mMediaPlayer3.start();
								}
							}
						} else {
							// 通过Uri获得Ringtone
							Uri uri = Uri.parse(queryshan.get(0).getAuthor());
							rt = RingtoneManager.getRingtone(getApplicationContext(), uri);
							if (!rt.isPlaying()) {
								rt.play();
							}
						}
					}
				} else {
					if (mMediaPlayer3 != null) {
						mMediaPlayer3.release();
					}
					mMediaPlayer3 = MediaPlayer.create(this, R.raw.yaoy);
					if (!mMediaPlayer3.isPlaying()) {
						mMediaPlayer3.start();
					}
					float vol = Float.parseFloat(SharePreferenceUtils.getInstance(this).readConfig("lingyin", "1"));
					mMediaPlayer3.setVolume(vol, vol);
				}
			}
		}


		// After the tone, issinaltiao auto-opens the notification with the same wake-send-release
		// sequence used in speaktoSinal.
		boolean issinaltiao = SharePreferenceUtils.getInstance(this).readBolConfig("issinaltiao", false);// 私聊通知自动跳转

		if (issinaltiao) {
			try {
				boolean istel = SharePreferenceUtils.getInstance(this).readBolConfig("liang", true);// 开启之后熄灭屏幕点亮一下，再操作以免出现不能跳转到目标界面
				if (istel) {
					wakeAndUnlock(true);
				}
				PendingIntent pendingIntent = notification.contentIntent;
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {

				} finally {
					if (istel) {
						if (wl != null) {
							wl.release();
						}
					}
				}
				AutoReplyService.hasNotify = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Static variant usable without an instance: when the screen is off, a bright lock acquired
	 * and released at once wakes the display. A new keyguard lock is then disabled on every call.
	 */
	public static void wakeUpAndUnlock() {
		Context mContext = MyApplication.getAppContext();
		// 电源管理器
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
		if (!isScreenOn) {
			PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			mWakelock.acquire();
			mWakelock.release();
		}
		KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		kl.disableKeyguard();// 解锁
	}

	private PowerManager pm;
	private KeyguardManager.KeyguardLock kl;
	/**
	 * Replaced by each wakeAndUnlock(true), and released by whichever caller runs next, possibly
	 * on another thread.
	 */
	private PowerManager.WakeLock wl;
	private KeyguardManager km;
	// 唤醒屏幕和解锁

	final void wakeAndUnlock(boolean b) {
		// The false branch re-enables and releases the kl and wl of the most recent true call, so
		// it needs a prior true call to have set them.
		if (b) {
			// 获取电源管理器对象
			pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

			//获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
			wl = this.pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			//点亮屏幕
			wl.acquire();

			//得到键盘锁管理器对象
			km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			kl = km.newKeyguardLock("unLock");
			//解锁
			kl.disableKeyguard();
		} else {
			//重新启用键盘锁
			kl.reenableKeyguard();
			//释放wakeLock，关灯
			wl.release();
		}
	}

	/**
	 * Plays the alert tone through toPlay unless MyApplication.iscreate is set; any exception is
	 * swallowed.
	 */
	final void speak(String str) {
		try {
			if (!MyApplication.iscreate) {
				toPlay();
			}
		} catch (Exception c) {

		}
	}


	public String returnphone(String str) {
		String tel = "";
		// Only plain spaces are removed before matching. The first run of eleven digits starting
		// with 1 and then 3 to 9 is returned, e.g. "call 138 1234 5678" gives "13812345678"; no
		// match gives "".
		tel = str.replaceAll(" ", "");//去掉空格
		if (tel != null && !tel.equals("")) {
			Pattern p = Pattern.compile("1[3456789]\\d{9}");
			Matcher matcher = p.matcher(tel);
			while (matcher.find()) {
				return matcher.group();
			}
		}
		return "";
	}

	public static boolean phoneIsInUse(Context context) {
		// TelecomManager.isInCall requires the READ_PHONE_STATE permission and throws
		// SecurityException without it.
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		return telecomManager.isInCall();        //返回true：正在通话/false：非通话状态
	}

	/**
	 * Package names of the four chat apps; the filters in this class compare against the same
	 * literals written inline.
	 */
	public static final String WEIXIN = "com.tencent.mm";
	public static final String QQ = "com.tencent.mobileqq";
	public static final String DINGTALK = "com.alibaba.android.rimet";
	public static final String WEWORK = "com.tencent.wework";


	/**
	 * 消除通知
	 */
	public void cancelNotification(StatusBarNotification sbn) {
		// API 21 and later cancel by the notification key, which also identifies the posting user;
		// older releases only have the package, tag and id form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cancelNotification(sbn.getKey());
		} else {
			cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
		}
	}
}
