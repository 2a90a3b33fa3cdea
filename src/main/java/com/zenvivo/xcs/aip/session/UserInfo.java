/*
 * Wraps a single user id, fixed at construction, and compares and prints by that value.
 */
package com.zenvivo.xcs.aip.session;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class UserInfo {
    private String fromUserId;

    public UserInfo(String fromUserId){
        this.fromUserId = fromUserId;
    }
}
