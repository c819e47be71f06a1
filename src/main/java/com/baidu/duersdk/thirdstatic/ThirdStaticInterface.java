/*
 * Declares the contract for initialising Crab with an Application and an id, and for resume and
 * pause calls per Activity, plus two string constants.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;

import com.baidu.duersdk.CommonInterface;

public interface ThirdStaticInterface extends CommonInterface {
    public String CLASSIMPLNAME = "com.baidu.duersdk.thirdstatic.ThirdStaticImpl";
    public String CLASSDEFAULTNAME = "com.baidu.duersdk.thirdstatic.NullThirdStaticImpl";
    /**
     * Interface fields are implicitly public static final, so these are constants despite the
     * lowercase names.
     */
    public static String speak_begin = "speak_begin";
    public static String gson_parse_error = "gson_error";
    void initCrab(Application app, String crabappid);
    void crabResume(Activity activity);
    void crabPause(Activity activity);
}
