/*
 * Holds the current login state and user id in volatile fields, so a value written on one thread
 * is seen by readers on others. It starts with state -1 and user id "0".
 */
package com.zenvivo.xcs.client.aip08.usercontronl;

public class DefaultSessionInfo implements SessionInfo {

  /**
   * 登录状态
   */
    private volatile int loginState = -1;
    private volatile String userId = "0";


    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
