/*
 * Declares the system-info contract for reading the CUID and for exchanging a login token, with
 * the result sent to ISetLoginTokenListener as a code and a string.
 */
package com.baidu.duersdk.sysinfo;

import com.baidu.duersdk.CommonInterface;

public interface SysInfoInterface extends CommonInterface {
    interface ISetLoginTokenListener {
        /**
         * 0 reports success and 1 a network failure.
         */
        int ERROR_CODE_SUCESS = 0;
        int ERROR_CODE_NETERROR = 1;
        void onResult(int errorcode, String token);
    }
    
    /**
     * Both names point at NullSysInfoImpl.
     */
    public String CLASSIMPLNAME = "com.baidu.duersdk.sysinfo.NullSysInfoImpl";
    public String CLASSDEFAULTNAME = "com.baidu.duersdk.sysinfo.NullSysInfoImpl";


    public String getCUID();
    
    public void setLoginToken(String token,ISetLoginTokenListener loginTokenListener);

}
