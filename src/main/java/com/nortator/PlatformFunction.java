/*
 * Static bridge between the Cocos2d-x script layer and Android: it keeps the activity handed to
 * init, and uses it to open settings, URLs, other apps and app markets, to pick or delete images,
 * and to return deep-link and push data that native code saved earlier. Most methods dereference
 * the activity without a check, so init must come first and nothing may run after destroy. Calls
 * that launch UI are posted to the UI thread, while onNativeCall builds a script call string and
 * evaluates it on the GL thread. Scheme and push data live in shared static fields, so the last
 * save wins until it is cleared or replaced.
 */
package com.nortator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.permission.AppPermissionCallback;
import com.nortator.permission.AppPermissionObject;
import com.nortator.permission.AppPermissionUtil;
import com.nortator.sdk.nortator.NortatorSdkUtil;
import com.nortator.util.SysUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxImagePicker;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PlatformFunction {

    /**
     * Set by init and nulled by destroy; every method that uses it assumes init has run and
     * destroy has not.
     */
    private static Cocos2dxActivity thisActivity;

    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;
        // Gives the image picker the script call it reports back with; the text is the same as
        // IMAGE_PICKED_FINISH_FORMAT below.
        Cocos2dxImagePicker.getInstance().setPickdedFinishFormat("cc.CustomPlatformFunc.onImagePickdeFinish(\"%s\",%d);");
    }

    public static void destroy() {
        thisActivity = null;
    }

    public static void openSystemSettings() {
        Intent intent = new Intent( android.provider.Settings.ACTION_SETTINGS );
        // Unlike openURL, this starts the activity on the caller's thread without a try block.
        thisActivity.startActivity( intent );
    }

    /**
     * 打开应用带包名的应用市场
     * @param request_open_str 下载页
     * @param request_package_name 包名
     */
    public static void openAppInAppMarket(String request_open_str, String request_package_name){
        NortatorSdkUtil.openAppInAppMarket(request_open_str,request_package_name);
    }

    /**
     * 判断是否存在该APP
     *
     * @return true：存在， false：不存在
     */
    public static boolean canOpenApp(String sPackageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch is the usual false path.
            PackageInfo packageInfo = thisActivity.getPackageManager().getPackageInfo(sPackageName, 0);
            return (packageInfo != null);
        } catch (Exception e) {
            return false;
        }
    }
	
	//结束进程接口
    public static void terminateProcess() {
        thisActivity.finish();
        // finish() only closes the activity, so the helper is called afterwards to end the process
        // itself.
        Cocos2dxHelper.terminateProcess();
    }
	
	//打开链接
    public static void openURL(final String url){
        // Null or empty URLs return before anything is posted.
        if (TextUtils.isEmpty(url)){
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                    thisActivity.startActivity(intent);
                }catch (Exception e){
                    // A URI that no app can handle throws here; the error is printed and the call
                    // does nothing else.
                    e.printStackTrace();
                }
            }
        });
    }
    
    public static void openApp(final String appLink, final String downloadLink){
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean boolInstalled = false;
                try{
                    PackageManager packageManager = thisActivity.getPackageManager();
                    // appLink is used as a package name, not as a link.
                    PackageInfo packageInfo = packageManager.getPackageInfo(appLink,0);
                    if(packageInfo != null) {
                        Intent intent = packageManager.getLaunchIntentForPackage(appLink);
                        // If the package has no launch activity, the intent is null and
                        // startActivity throws, so control reaches the catch and the download link
                        // is opened instead.
                        thisActivity.startActivity(intent);
                        thisActivity.finish();
                        // terminateProcess calls finish again and then ends the process.
                        terminateProcess();
                        boolInstalled = true;
                    }
                }catch (Exception e){
                }
                // Any failure above, or a missing package, falls back to openURL, which posts
                // again and ignores an empty downloadLink.
                if (!boolInstalled){
                    openURL(downloadLink);
                }
            }
        });
    }

    public static boolean canOpenAppMarket(String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }
        // The details page is for this game's own package, and appPackage only selects which
        // market app must resolve it.
        Uri uri = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setPackage(appPackage);
        List<ResolveInfo> activities = thisActivity.getPackageManager().queryIntentActivities(it, 0);
        // True when the chosen market app has at least one activity that accepts this intent.
        return activities.size() > 0;
    }

    public static void doImagePickStart(final int x, final int y, final int width, final int height, final boolean allowsEditing) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE, "为了提供上传、保存图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean hasAllow) {
                        // On denial the picker is never shown, so the script side gets no
                        // callback.
                        if (!hasAllow) {
                            return;
                        }
                        Cocos2dxImagePicker imagePicker = Cocos2dxImagePicker.getInstance();
                        // The picker is a shared instance, so the current activity is set again
                        // before each use.
                        imagePicker.setActivity(thisActivity);
                        imagePicker.show(x, y, width, height, allowsEditing);
                    }
                });
            }
        });
    }

    private final static String IMAGE_PICKED_FINISH_FORMAT = "cc.CustomPlatformFunc.onImagePickdeFinish(\"%s\",%d);";
    private final static String CUSTOM_PLATFORM_FUNC = "cc.CustomPlatformFunc";

    public static void doDeleteCacheImage(final String imagePath) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxImagePicker imagePicker = Cocos2dxImagePicker.getInstance();
                imagePicker.setActivity(thisActivity);
                imagePicker.deleteCacheImage(imagePath);
            }
        });
    }


    private static String schemePath = "";
    private static String schemeData = "";

    public static void saveSchemesData(String path, String data) {
        schemePath = path;
        schemeData = data;
    }

    /**
     * Returns an object such as {"path":"home","data":"id=1"} after
     * saveSchemesData("home","id=1"); JSONObject drops a key whose value is null, so a null path
     * yields {"data":"id=1"}.
     */
    public static String getSchemesData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", schemePath);
            jsonObject.put("data", schemeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void clearSchemesData() {
        // Resets to empty strings, which getSchemesData then returns as the values.
        schemePath = "";
        schemeData = "";
    }

    public static void onNativeCall(final String className, final String funcName, final String[] params) {
        // The call is evaluated on the GL thread, where the Cocos2d-x script engine runs.
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCallStr = className+"."+funcName+"(";

                int len = params.length;
                for(int i=0;i<len;i++){
                    String value = params[i];
                    // JSONObject.quote wraps each value in quotes and escapes it, and a null
                    // element becomes "".
                    jsCallStr += JSONObject.quote(value);
                    if(i < len - 1 ){
                        jsCallStr += ",";
                    }
                }
                // For cc.Foo, bar and ["a","b"] the result is cc.Foo.bar("a","b");
                jsCallStr += ");";

                Cocos2dxJavascriptJavaBridge.evalString(jsCallStr);
            }
        });
    }

    public static void onNativeCallWithoutParams(String className, String funcName){
        // The empty array gives a call with no arguments, for example cc.Foo.bar();
        onNativeCall(className, funcName, new String[]{});
    }

    public static String getPackageName(){
        return SysUtil.getInstance().getPackageName();
    }

    public static String getApkSignatureMd5(){
        return SysUtil.getInstance().getApkSignatureMd5();
    }

    /**
     * Holds the last push payload; reading it does not clear it.
     */
    private static String pushInnerData = "";

    public static void savePushInnerData(String data){
        pushInnerData = data;
    }

    public static String getPushInnerData(){
        return pushInnerData;
    }

}
