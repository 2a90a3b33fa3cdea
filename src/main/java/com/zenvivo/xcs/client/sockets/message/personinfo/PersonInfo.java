package com.zenvivo.xcs.client.sockets.message.personinfo;

import android.text.TextUtils;

import com.github.prirotia.proguard.ProguardFree;

/**
 * Profile data that is sent by SavePersonInfoReq and received inside GetPersonInfoResp. updateSelf
 * copies another instance into this one.
 */
public class PersonInfo implements ProguardFree {
    /**
     * These are the gender codes stored in gender: "1" for male, "2" for female.
     */
    public static final String MALE = "1";
    public static final String FEMALE = "2";

    public String userid;
    public String loginPhone;
    public String userName;
    public String gender;
    public String phone;
    public String email;
    public String birthday;
    public String nickname;
    public String education;
    public String postId;
    public String idCard;

    /**
     * Overwrites every field from userInfo, so fields that are null there become null here.
     */
    public void updateSelf(PersonInfo userInfo) {
        // A null argument acts like an empty PersonInfo, which clears every field and sets
        // userName to the placeholder.
        if (userInfo == null) {
            userInfo = new PersonInfo();
        }
        userid = userInfo.userid;
        loginPhone = userInfo.loginPhone;
        gender = userInfo.gender;
        // An empty or null name becomes a fixed placeholder, so userName is never empty after this
        // call. For example, "" becomes the placeholder, while "Li" stays "Li".
        userName = TextUtils.isEmpty(userInfo.userName)?"未填写用户名":userInfo.userName;
        phone = userInfo.phone;
        email = userInfo.email;
        birthday = userInfo.birthday;
        nickname = userInfo.nickname;
        education = userInfo.education;
        idCard = userInfo.idCard;
        postId = userInfo.postId;
    }
}
