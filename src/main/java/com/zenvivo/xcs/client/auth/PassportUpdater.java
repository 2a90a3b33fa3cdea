/*
 * Single-method interface through which callers hand over a Passport value.
 */
package com.zenvivo.xcs.client.auth;

public interface PassportUpdater {
    void updatePassPort(Passport passport);
}
