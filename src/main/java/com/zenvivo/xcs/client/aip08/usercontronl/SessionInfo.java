/*
 * A read-only view of the session, giving the current user id and login state.
 */
package com.zenvivo.xcs.client.aip08.usercontronl;

public interface SessionInfo {

  String getUserId();

  public int getLoginState();

}
