/*
 * Declares a single exception-handling hook, plus class-name strings for a full implementation and
 * a do-nothing fallback.
 */
package com.baidu.duersdk.exception;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

public interface DealExceptionInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.exception.DealExceptionImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.exception.NullDealExceptionImpl";
    public void dealException(Context context);
}
