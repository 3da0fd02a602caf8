/*
 * Collects device, app and session attributes in one process-wide instance and serializes them as
 * a flat JSON string for reporting. init must run first with an Activity: it caches the install
 * id, app name, device model, a fresh start id, version code and name, system version and screen
 * values. getJson then reads each getter in turn. Most getters return those cached fields, while
 * mobile id, channel, game id, local time, user id, hardware name and network are looked up anew
 * on each call. GuestNetwork sends the result as its appinfo parameter.
 */
package com.nortator.games.sdk.account.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BiUtils {

    /**
     * Holder idiom: INSTANCE is created lazily and thread-safely the first time getInstance
     * touches this class.
     */
    private static class SingleHolder {
        private static BiUtils INSTANCE = new BiUtils();
    }

    /**
     * While the holder is still initializing, getInstance returns null on the creating thread, so
     * the first construction passes; any later call, such as one made through reflection, sees the
     * existing instance and throws.
     */
    private BiUtils() {
        if(getInstance()!=null){
            throw  new RuntimeException("禁止使用反射来创建 BiUtils 对象!");
        }
    }

    public static BiUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Set by init. Until then getMobileId returns an empty string, and getUserId and getNetwork
     * pass null on.
     */
    private Context mContext;
    private String installed_id;//安装id
    private String mobile_id;//手机唯一id
    private String sdk_version = "1.0.0-beta1";//sdk版本
    private String game_name;//游戏名称
    private String channel;//渠道
    private String platform = "Android";//平台名称-安卓
    private String game_id;//游戏id
    private String device_model;//设备型号
    private String start_id;//启动id
    private String local_time;//当前时间
    private String version_code;//游戏版本
    private String version_name;//游戏版本号名称
    private String user_id;//用户id
    private String system_version;//安卓版本
    private String hardware_name;//cpu型号
    private String screen_size;//屏幕尺寸
    private String screen_resolution;//屏幕分辨率
    private String network;//网络型号

    /**
     * A second call overwrites every cached value and draws a new start_id, so reports made
     * afterwards carry a different launch id. The Activity stays referenced by the singleton.
     */
    public void init(Activity context) {
        this.mContext = context;

        installed_id = AccSharedUtils.getInstallId(context);
        game_name = PlatformUtils.getAppName(mContext);
        device_model = PlatformUtils.getProduct() + " " + PlatformUtils.getModel();
        // A new random UUID on each init call; every report built afterwards shares it.
        start_id = UUID.randomUUID().toString();
        // Appending an empty string yields a String whatever type the call returns.
        version_code = PlatformUtils.getAppVersionCode(mContext) + "";
        version_name = PlatformUtils.getAppVersionName(mContext);
        system_version = AccUtils.getSystem();
        screen_size = PlatformUtils.getResolution(context);
        screen_resolution = PlatformUtils.getResolution(context);
    }

    /**
     * Each put calls a getter, so live values reflect the moment of the call. JSONObject.put
     * removes a key whose value is null, so fields still null, for example before init, are left
     * out rather than sent as null. If a put throws, the keys added so far are still returned.
     */
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installed_id", getInstalledId());//安装id
            jsonObject.put("mobile_id", getMobileId());//手机唯一id
            jsonObject.put("sdk_version", getSdkVersion());//sdk版本
            jsonObject.put("game_name", getGameName());//游戏名称
            jsonObject.put("channel", getChannel());//渠道
            jsonObject.put("platform", getPlatform());//平台名称-安卓
            jsonObject.put("game_id", getGameId());//游戏id
            jsonObject.put("device_model", getDeviceModel());//设备型号
            jsonObject.put("start_id", getStartId());//启动id
            jsonObject.put("local_time", getLocalTime());//当前时间
            jsonObject.put("version_code", getVersionCode());//游戏版本
            jsonObject.put("version_name", getVersionName());//游戏版本号名称
            jsonObject.put("user_id", getUserId());//用户id
            jsonObject.put("system_version", getSystemVersion());//安卓版本
            jsonObject.put("hardware_name", getHardwareName());//cpu型号
            jsonObject.put("screen_size", getScreenSize());//屏幕尺寸
            jsonObject.put("screen_resolution", getScreenResolution());//屏幕分辨率
            jsonObject.put("network", getNetwork());//网络型号
        } catch (JSONException e) {
            return jsonObject.toString();
        }

        return jsonObject.toString();
    }

    //安装id
    public String getInstalledId() {
        return installed_id;
    }

    //手机唯一id
    public String getMobileId() {
        // Guards against use before init; the device id itself comes from the platform config, not
        // from the context.
        if (mContext == null) return "";
        return PlatformSdk.config().deviceId();
    }

    //sdk版本
    public String getSdkVersion() {

        if (!TextUtils.isEmpty("1.0.0")) {
            return "1.0.0-beta1";
        }

        return sdk_version;
    }

    //游戏名称
    public String getGameName() {
        return game_name;
    }

    //渠道
    public String getChannel() {
        return PlatformSdk.config().channel();
    }

    //平台名称-安卓
    public String getPlatform() {
        return platform;
    }

    //游戏id
    public String getGameId() {
        return PlatformSdk.config().gameId();
    }

    //设备型号
    public String getDeviceModel() {
        return device_model;
    }

    //启动id
    public String getStartId() {
        return start_id;
    }

    //当前时间
    public String getLocalTime() {
        return AccUtils.getTime();
    }

    //版本号
    public String getVersionCode() {
        return version_code;
    }

    //版本号名称
    public String getVersionName() {
        return version_name;
    }

    //用户id
    public String getUserId() {
        return AccSharedUtils.getLoginUid(mContext);
    }

    //安卓版本
    public String getSystemVersion() {
        return system_version;
    }

    //cpu型号
    public String getHardwareName() {
        // Falls back to the secondary ABI when the primary one is empty.
        if (TextUtils.isEmpty(Build.CPU_ABI)) {
            return Build.CPU_ABI2;
        }
        return Build.CPU_ABI;
    }

    //屏幕尺寸
    public String getScreenSize() {
        return screen_size;
    }

    //屏幕分辨率
    public String getScreenResolution() {
        return screen_resolution;
    }

    //网络型号
    public String getNetwork() {
        // Refreshed on every call and also kept in the field; a null or empty result is returned
        // as "".
        network = HttpUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network)) return "";
        return network;
    }

}
