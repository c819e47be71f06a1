/*
 * Android helpers for launching activities, checking and looking up installed packages, and
 * validating phone numbers. checkAppPackage drives the main flow: it walks a server-sent list of
 * apps and asks checkPackageName which are installed. It then reports the installed ids back by
 * filling the callback URL through buildUrl and firing an AppOpenCallBackRequest, whose reply is
 * ignored.
 */
package com.baidu.duersdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.robot.framework.network.http.BaseResponse;
import com.baidu.robot.framework.network.http.IResponseListener;
import com.baidu.robot.http.impl.request.AppOpenCallBackRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

    /**
     * 打开系统设置界面
     */
    public static void startSettingActivity(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // A null context is skipped silently, and a failure to start the settings activity is
            // caught and printed.
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断应用是否安装
     */
    public static boolean checkPackageName(Context context, String pkName) {
        if (pkName != null && !pkName.equals("")) {
            ApplicationInfo info = null;
            PackageManager packageManager = null;
            try {
                packageManager = context.getPackageManager();
                // GET_UNINSTALLED_PACKAGES also finds packages whose data remains after uninstall,
                // so those count as present. An unknown name throws NameNotFoundException and
                // returns false.
                info = packageManager.getApplicationInfo(pkName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return info != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 检测app的包名并回调给服务器
     */
    public static void checkAppPackage(Context rtContext, JSONObject content) {
        if (content != null) {
            JSONArray appArray = content.optJSONArray("app");
            // Expects content with an "app" array of objects holding "android_package" and "id",
            // plus a "callback" URL. An absent or empty array ends the call with no request sent.
            if (appArray != null && appArray.length() > 0) {
                String callback = content.optString("callback");
                List<String> appInfos = new ArrayList<>();
                for (int i = 0; i < appArray.length(); i++) {
                    JSONObject appObject = appArray.optJSONObject(i);
                    if (appObject != null) {
                        String packageName = appObject.optString("android_package");
                        String id = appObject.optString("id");
                        // Non-object entries are skipped, and an entry with no package name fails
                        // checkPackageName. Only installed apps' ids are kept, in array order.
                        if (checkPackageName(rtContext, packageName)) {
                            appInfos.add(id);
                        }
                    }
                }

                // Without a callback nothing is sent. With one, the request goes out even when no
                // app is installed, carrying an empty JSON array.
                if (!TextUtils.isEmpty(callback)) {
                    JSONArray arrayMsg = new JSONArray();
                    try {
                        if (appInfos != null && appInfos.size() > 0) {
                            for (int idx = 0; idx < appInfos.size(); idx++) {
                                arrayMsg.put(appInfos.get(idx));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = buildUrl(callback, arrayMsg);
                    Uri.Builder bui = Uri.parse(url).buildUpon();
                    AppOpenCallBackRequest request = new AppOpenCallBackRequest(bui.toString());
                    request.StartRequest(new IResponseListener() {
                        @Override
                        public void onRequestComplete(BaseResponse response) {

                        }
                    });
                }
            }
        }
    }

    private static String buildUrl(String url, JSONArray arrayMsg) {
        // Every "{result}" in the URL is replaced by the URL-encoded JSON array; ids "3" and "7"
        // become %5B%223%22%2C%227%22%5D. URLEncoder.encode(String) uses the platform default
        // charset.
        return url.replaceAll("\\{result\\}", URLEncoder.encode(arrayMsg.toString()));
    }

    public static String getPackageByLabel(Context rtContext, String appName) {
        // Scans launcher activities only and returns the package of the first one whose label
        // equals StringUtil.UpperCaseLetter(appName). Null means no label matched.
        PackageManager pm = rtContext.getApplicationContext().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resovleInfos = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolve : resovleInfos) {
            if (StringUtil.UpperCaseLetter(appName).equals(resolve.loadLabel(pm).toString())) {
                return resolve.activityInfo.packageName.toString();
            }

        }
        return null;
    }

    /**
     * 通过包名直接启动
     */
    public static boolean startPackageNameActivity(Context rtContext, String packagename) {
        Intent intent = null;
        boolean result = false;
        PackageManager pkManager = rtContext.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // entry, which becomes a false result.
        intent = pkManager.getLaunchIntentForPackage(packagename);

        if (intent != null) {
            rtContext.startActivity(intent);
            result = true;
        }
        return result;
    }

    public static boolean isMobile(String mobile) {
        String perStart = "+86";
        // mobile must not be null. A leading "+86" is stripped, and the rest must be 1 followed by
        // exactly ten digits: "+8613800000000" matches, "12345" does not.
        if (mobile.startsWith(perStart)) {
            mobile = mobile.substring(perStart.length(), mobile.length());
        }
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        String pkName = "";
        try {
            pkName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkName;
    }

}
