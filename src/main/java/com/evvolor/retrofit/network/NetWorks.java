/*
 * Each public method takes one call from NetService and passes it, with the caller's Subscriber,
 * to setSubscribe. setSubscribe runs the request on the io scheduler and delivers results, errors
 * and completion on the main thread. getService keeps one built service and rebuilds it only when
 * the "server" preference differs from the address it was built for, so a server change takes
 * effect on the next call without a restart. A request starts only when setSubscribe subscribes.
 */
package com.evvolor.retrofit.network;

import com.MyApplication;
import com.evvolor.notifymrg.SharePreferenceUtils;
import com.evvolor.retrofit.api.NetService;
import com.evvolor.retrofit.bean.HttpSongs;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.UpdateBean;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's one door to its backend: each call asks NetService on an io thread and hands the
 * answer to the given Subscriber on the main thread. The backend's address is the preference
 * "server".
 */
public class NetWorks {
    /**
     * Used when "server" is unset; Retrofit requires a base URL ending in '/', so a stored server
     * must end in one too.
     */
    private static final String BASE_URL = "http://www.vendor.example/";
    private static NetService service;
    /**
     * The address that service was built for; both change together under getService's class lock.
     */
    private static String serviceUrl;

    public static String baseUrl() {
        // Read on every call, so the next request sees a changed "server".
        return SharePreferenceUtils.getInstance(MyApplication.getAppContext()).readConfig("server", BASE_URL);
    }

    /**
     * synchronized, so two threads neither build twice nor see service paired with the wrong
     * serviceUrl. Example: service is built for A and "server" is set to B; B differs, so a new
     * Retrofit and OkHttpClient are built and serviceUrl becomes B, and later calls with B reuse
     * them.
     */
    private static synchronized NetService getService() {
        String url = baseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            service = retrofit.create(NetService.class);
            serviceUrl = url;
        }
        return service;
    }

    private static <T> void setSubscribe(Observable<T> observable, Subscriber<T> observer) {
        // subscribeOn moves the network work to Schedulers.io; observeOn hands onNext, onError and
        // onCompleted to the Android main thread, so a Subscriber may update views. The
        // Subscription is not kept, so cancelling is left to the Subscriber's own unsubscribe.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Every wrapper passes its arguments, in the same order, to one NetService method, though the
     * names differ: SelHD calls selhd, GetPayInfo getPaytozfb, GetPayInfoToWX getPaytowx,
     * GetPayGoldToWX getPaytoGold, getDeviceTotgy getDeviceToTGY, UpdateTGY updateTotgy, pushmoney
     * pushtomoney, jiesuan sendtomoney.
     */
    public static void getDevice(String id, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getDevice(id), observer);
    }

    public static void deleteVoice(String openid, Subscriber<JsonObject> observer) {
        setSubscribe(getService().deleteVoice(openid), observer);
    }

    public static void selectVoice(String openid, Subscriber<JsonObject> observer) {
        setSubscribe(getService().selectVoice(openid), observer);
    }

    public static void SelHD(String id, Subscriber<JsonObject> observer) {
        setSubscribe(getService().selhd(id), observer);
    }

    public static void GetPayInfo(String gold, String idme, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getPaytozfb(gold, idme), observer);
    }

    public static void GetPayInfoToWX(String gold, String idme, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getPaytowx(gold, idme), observer);
    }

    public static void GetPayGoldToWX(String gold, String what, String type, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getPaytoGold(gold, what, type), observer);
    }

    public static void getPayVoice(String gold, String openid, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getPayVoice(gold, openid), observer);
    }

    public static void getDeviceTotgy(String openid, String wxname, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getDeviceToTGY(openid, wxname), observer);
    }

    public static void UpdateTGY(int id, String name, Subscriber<JsonObject> observer) {
        setSubscribe(getService().updateTotgy(id, name), observer);
    }

    public static void updateTotb(int id, String zhi, Subscriber<JsonObject> observer) {
        setSubscribe(getService().updateTotb(id, zhi), observer);
    }

    public static void UpdateWX(String name, String pic, String openid, Subscriber<JsonObject> observer) {
        setSubscribe(getService().update_wx(name, pic, openid), observer);
    }

    public static void getMyLv(String msg, Subscriber<JsonObject> observer) {
        setSubscribe(getService().getMyLv(msg), observer);
    }

    public static void buyvip(String openid, String tb, Subscriber<JsonObject> observer) {
        setSubscribe(getService().buyvip(openid, tb), observer);
    }

    public static void txvideo(String id, Subscriber<JsonObject> observer) {
        setSubscribe(getService().txvideo(id), observer);
    }

    public static void pushmoney(String id, Subscriber<JsonObject> observer) {
        setSubscribe(getService().pushtomoney(id), observer);
    }

    public static void jiesuan(String id, Subscriber<JsonObject> observer) {
        setSubscribe(getService().sendtomoney(id), observer);
    }

    public static void update_ffsm(String oid, Subscriber<JsonObject> observer) {
        setSubscribe(getService().update_ffsm(oid), observer);
    }

    public static void addWxqun(String wxname, String wxinfo, String wxh, String bz, Subscriber<JsonObject> observer) {
        setSubscribe(getService().addwxqun(wxname, wxinfo, wxh, bz), observer);
    }

    /**
     * sel_qun, selwxqun, getSongs and getVersions parse into beans; all other calls hand back the
     * raw JsonObject for the caller to read.
     */
    public static void sel_qun(String sogjc, Subscriber<Httpwxqun> observer) {
        setSubscribe(getService().sel_qun(sogjc), observer);
    }

    /**
     * page, start and limit go to the backend as given; nothing here derives one from another.
     */
    public static void selwxqun(int page, int start, int limit, Subscriber<Httpwxqun> observer) {
        setSubscribe(getService().selwxqun(page, start, limit), observer);
    }

    public static void getSongs(String bz1, int page, int start, int limit, Subscriber<HttpSongs> observer) {
        setSubscribe(getService().getSongs(bz1, page, start, limit), observer);
    }

    public static void getVersions(Subscriber<UpdateBean> observer) {
        setSubscribe(getService().getVersion(), observer);
    }
}
