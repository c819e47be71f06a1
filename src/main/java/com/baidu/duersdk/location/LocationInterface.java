/*
 * Declares the location contract. A caller requests a location, and registered listeners get
 * either a LocationInfo or an int error code from 1 to 4. The caller can also stop locating or
 * read a LocationInfo synchronously through getLocationInfo.
 */
package com.baidu.duersdk.location;

import com.baidu.duersdk.CommonInterface;

public interface LocationInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.location.LocationImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.location.NullLocationImpl";
    /**
     * 定位结果数据
     */
    public class LocationInfo {
        /**
         * String fields start as empty strings rather than null, so a LocationInfo that was never
         * filled in reads as blanks.
         */
        public String addressStr = "";
        public String province = "";
        public String city = "";
        public String street = "";
        public String streetNo = "";
        public String district = "";
        public String cityCode = "";
        public String coorType = "";
        public String country = "";
        public String countryCode = "";
        public String streetStr = "";;
        /**
         * The numeric fields default to 0 until they are assigned.
         */
        public double longitude;
        public double latitude;
        public long time;
        public double radius;
    }

    /**
     * 定位状态监听器
     */
    interface LocationListener {
        /**
         * Error codes passed to onError; their meanings are listed on onError below.
         */
        final static int SERVER_ERROR = 1;
        final static int REQUEST_FREQUENT = 2;
        final static int SDK_NOT_INIT = 3;
        final static int OTHER_ERROR = 4;

        void onReceiveLocation(LocationInfo locationInfo);

        /**
         * 定位失败错误码：
         * 1 - SERVER_ERROR 定位服务器返回的非定位结果
         * 2 - REQUEST_FREQUENT 定位请求过于频繁
         * 3 - SDK_NOT_INIT SDK 没有初始化，或者在执行定位请求时，请求已经销毁
         * 4 - OTHER_ERROR 定位失败
         *
         * @param errorCode
         */
        void onError(int errorCode);
    }

    void requestLocation(boolean isLocEnable);

    void addLocationListener(LocationListener locationListener);

    void delLocationListener(LocationListener locationListener);

    void stopLocation();

    LocationInfo getLocationInfo();
}
