/*
 * Declares the login contract: check the login state, start a login whose listener gets success or
 * failure, log out, and read the bduss, uid and display name.
 */
package com.baidu.duersdk.login;

import com.baidu.duersdk.CommonInterface;

public interface LoginInterface extends CommonInterface {
    String CLASSIMPLNAME = "com.baidu.duersdk.login.LoginImpl";
    String CLASSDEFAULTNAME = "com.baidu.duersdk.login.NullLoginImpl";

    public enum LoginStatus {
        LOGIN_SUCESS,
        LOGIN_FAILURE;
    }

    public interface LoginLisenter{
        void loginResult(LoginStatus status);
    }

    public boolean isLogin();

    public void login(LoginLisenter loginLisenter);

    public LoginLisenter getmLoginListener();

    public void logout();

    public String getBduss();

    public String getBaiduUid();

    public String getDisPlayName();
}
