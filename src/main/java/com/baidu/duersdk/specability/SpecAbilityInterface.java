/*
 * Declares the contract for starting app detection from a JSON task and for asking whether app
 * detection is enabled, plus implementation and default class names.
 */
package com.baidu.duersdk.specability;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import org.json.JSONObject;

public interface SpecAbilityInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.specability.SpecAbilityImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.specability.NullSpecAbilityImpl";

    void startAppDetect(Context mContext, JSONObject mTaskJson);

    boolean isEnableAppDetect();


}
