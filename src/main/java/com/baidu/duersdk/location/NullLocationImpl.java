/*
 * Fallback LocationInterface. Its requests, listener calls and stop do nothing, and isAvailable is
 * false. getLocationInfo still returns a location stored in preferences under the three public
 * keys, so other code can save a coordinate type, longitude and latitude for it to read back.
 */
package com.baidu.duersdk.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

public class NullLocationImpl implements LocationInterface {
    /**
     * Used only for the preference reads in getLocationInfo.
     */
    private Context mContext = null;

    public static final String LOC_SYSTYPE_KEY = "com.baidu.duersdk.location.NullLocationImpl.systemtype";
    public static final String LOC_LONGITUDE_KEY = "com.baidu.duersdk.location.NullLocationImpl.longitude";
    public static final String LOC_LATITUDE_KEY = "com.baidu.duersdk.location.NullLocationImpl.latitude";

    public NullLocationImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void requestLocation(boolean isLocEnable) {

    }

    @Override
    public void addLocationListener(LocationListener locationListener) {

    }

    @Override
    public void delLocationListener(LocationListener locationListener) {

    }

    @Override
    public void stopLocation() {

    }

    @Override
    public LocationInfo getLocationInfo() {
        // A new object on every call. When nothing is saved, the caller gets empty strings and
        // zero coordinates.
        LocationInfo info = new LocationInfo();
        try {
            String saveLocSysName = PreferenceUtil.getString(mContext, NullLocationImpl.LOC_SYSTYPE_KEY, "");
            // Coordinates are read only when a coordinate type was saved. Saved coordinates
            // without a type are ignored.
            if (!TextUtils.isEmpty(saveLocSysName)) {
                // Values are stored as floats and widened to double, so precision is limited to
                // about seven significant digits.
                float saveLocLongitude = PreferenceUtil.getFloat(mContext, NullLocationImpl.LOC_LONGITUDE_KEY, 0);
                float saveLocLatitude = PreferenceUtil.getFloat(mContext, NullLocationImpl.LOC_LATITUDE_KEY, 0);
                info.coorType = saveLocSysName;
                info.longitude = saveLocLongitude;
                info.latitude = saveLocLatitude;
            }
        } catch (Exception e) {
            // Fields are assigned only after both floats are read, so if a read throws, the
            // defaults are returned.
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void destory() {

    }
}
