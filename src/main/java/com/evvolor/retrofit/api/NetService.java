/*
 * Declares the HTTP endpoints as a Retrofit interface: each method sends a form-encoded POST (one
 * GET) and returns an RxJava Observable of the parsed response. Results come back either as a
 * typed bean (HttpSongs, HttpShop, Httpwxqun, UpdateBean) or as a raw Gson JsonObject the caller
 * picks apart. The wire key of each form field is the @Field value, not the Java parameter name,
 * and several method names don't match their paths, so the annotations are the source of truth.
 */
package com.evvolor.retrofit.api;

import com.evvolor.retrofit.bean.HttpShop;
import com.evvolor.retrofit.bean.HttpSongs;
import com.evvolor.retrofit.bean.Httpwxqun;
import com.evvolor.retrofit.bean.UpdateBean;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path the base URL has.
 */
public interface NetService {
    @FormUrlEncoded()
    @POST("/working/api/testView/getSongs")
    Observable<HttpSongs> getSongs(@Field("bz1") String bz1, @Field("page") int page,
                                    @Field("start") int start, @Field("limit") int limit);

    /**
     * The returned Observable makes no request until it is subscribed to, and each new
     * subscription sends the request again.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/getWxPay")
    Observable<JsonObject> getWxPay(@Field("gold") int gold, @Field("order_no") String order_no, @Field("openid") String openid);

    /**
     * The argument named openid is sent under the key gold; the same holds for getPaytowx,
     * getPaytozfb and getPayVoice.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/getPaytoGold")
    Observable<JsonObject> getPaytoGold(@Field("gold") String openid, @Field("idme") String idme, @Field("type") String type);

    @FormUrlEncoded()
    @POST("/working/api/testView/getPaytowx")
    Observable<JsonObject> getPaytowx(@Field("gold") String openid, @Field("idme") String idme);

    @FormUrlEncoded()
    @POST("/working/api/testView/getPaytozfb")
    Observable<JsonObject> getPaytozfb(@Field("gold") String openid, @Field("idme") String idme);

    @FormUrlEncoded()
    @POST("/working/api/testView/getPayVoice")
    Observable<JsonObject> getPayVoice(@Field("gold") String openid, @Field("idme") String idme);

    @FormUrlEncoded()
    @POST("/working/api/testView/getMyLv")
    Observable<JsonObject> getMyLv(@Field("msg") String msg);

    @FormUrlEncoded()
    @POST("/working/api/testView/sendtomoney")
    Observable<JsonObject> sendtomoney(@Field("id") String id);

    @FormUrlEncoded()
    @POST("/working/api/testView/pushtomoney")
    Observable<JsonObject> pushtomoney(@Field("id") String id);

    @FormUrlEncoded()
    @POST("/working/api/testView/update_ffsm")
    Observable<JsonObject> update_ffsm(@Field("oid") String oid);

    @FormUrlEncoded()
    @POST("/working/api/testView/update_wx")
    Observable<JsonObject> update_wx(@Field("deviceid") String deviceid, @Field("email") String email, @Field("bztwo") String bztwo);

    /**
     * updatemoney and updateTotb both post to updateTonewtb, but one sends the value as txje and
     * the other as zhi.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/updateTonewtb")
    Observable<JsonObject> updatemoney(@Field("id") int id, @Field("txje") String txje);

    /**
     * updateTotgy posts to updateTotb with the key name, while the method called updateTotb uses a
     * different path.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/updateTotb")
    Observable<JsonObject> updateTotgy(@Field("id") int id, @Field("name") String name);

    @FormUrlEncoded()
    @POST("/working/api/testView/updateTonewtb")
    Observable<JsonObject> updateTotb(@Field("id") int id, @Field("zhi") String zhi);

    @FormUrlEncoded()
    @POST("/working/api/testView/seldeviceToTb")
    Observable<JsonObject> getDeviceToTGY(@Field("openid") String openid, @Field("wxname") String wxname);

    @FormUrlEncoded()
    @POST("/working/api/testView/updatecarbiao")
    Observable<JsonObject> updateGold(@Field("deviceid") String deviceid, @Field("jb") String jb);

    @FormUrlEncoded()
    @POST("/working/api/testView/seldeviceToWx")
    Observable<JsonObject> getDevice(@Field("deviceid") String deviceid);

    @FormUrlEncoded()
    @POST("/working/api/testView/addtaobother")
    Observable<JsonObject> addother(@Field("openid") String openid);

    @FormUrlEncoded()
    @POST("/working/api/testView/addtaob123")
    Observable<JsonObject> addtgmun(@Field("openid") String openid);

    @FormUrlEncoded()
    @POST("/working/api/testView/wxshare")
    Observable<JsonObject> wxshare(@Field("deviceid") String deviceid, @Field("days") String days);

    @FormUrlEncoded()
    @POST("/working/api/testView/selhd")
    Observable<JsonObject> selhd(@Field("deviceid") String deviceid);

    @FormUrlEncoded()
    @POST("/working/api/testView/txvideo")
    Observable<JsonObject> txvideo(@Field("deviceid") String deviceid);

    @FormUrlEncoded()
    @POST("/working/api/testView/deleteVoice")
    Observable<JsonObject> deleteVoice(@Field("openid") String openid);

    @FormUrlEncoded()
    @POST("/working/api/testView/selectVoice")
    Observable<JsonObject> selectVoice(@Field("openid") String openid);

    @FormUrlEncoded()
    @POST("/working/api/testView/adddevice")
    Observable<JsonObject> addDevices(@Field("deviceid") String deviceid, @Field("createtime") String createtime,
                                      @Field("devicexh") String devicexh, @Field("phone") String phone, @Field("jb") String jb, @Field("email") String email);

    @FormUrlEncoded()
    @POST("/working/api/testView/selallgold")
    Observable<JsonObject> getALLlist(@Field("deviceid") String deviceid);

    @FormUrlEncoded()
    @POST("/working/api/testView/seldevicetogold")
    Observable<JsonObject> getDeviceJF(@Field("deviceid") String deviceid);

    @FormUrlEncoded()
    @POST("/working/api/testView/addtuigpeo")
    Observable<JsonObject> addtgpeo(@Field("deviceid") String deviceid, @Field("tgid") String tgid);

    /**
     * selshop, sel_qun and selwxqun return typed beans, so their JSON must match those classes
     * rather than being read by hand.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/selshop")
    Observable<HttpShop> selshop(@Field("sogjc") String sogjc);

    @FormUrlEncoded()
    @POST("/working/api/testView/selwxqun")
    Observable<Httpwxqun> selwxqun(@Field("page") int page, @Field("start") int start, @Field("limit") int limit);

    @FormUrlEncoded()
    @POST("/working/api/testView/sel_qun")
    Observable<Httpwxqun> sel_qun(@Field("sogjc") String sogjc);

    /**
     * This endpoint pages with pagenum and pagesize, unlike selwxqun and getSongs, which use page,
     * start and limit.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/sel_wxdh")
    Observable<Httpwxqun> sel_wxdh(@Field("pagenum") int pagenum, @Field("pagesize") int pagesize);

    @FormUrlEncoded()
    @POST("/working/api/testView/addwxdh")
    Observable<JsonObject> addwxdh(@Field("wxname") String wxname, @Field("wximg") String wximg, @Field("wxcontent") String wxcontent, @Field("wxbz") String wxbz);

    @FormUrlEncoded()
    @POST("/working/api/testView/addwxqun")
    Observable<JsonObject> addwxqun(@Field("wxname") String wxname, @Field("wxinfo") String wxinfo, @Field("wxh") String wxh, @Field("bz") String bz);

    /**
     * All three fields are sent as strings, so the caller formats maxid and days as text.
     */
    @FormUrlEncoded()
    @POST("/working/api/testView/selectpostka")
    Observable<JsonObject> selectpostka(@Field("deviceid") String deviceid, @Field("maxid") String maxid, @Field("days") String days);

    @GET("/working/api/testView/wxljqselect")
    Observable<UpdateBean> getVersion();

    @FormUrlEncoded()
    @POST("/working/api/testView/buyvip")
    Observable<JsonObject> buyvip(@Field("openid") String openid, @Field("tb") String tb);
}
