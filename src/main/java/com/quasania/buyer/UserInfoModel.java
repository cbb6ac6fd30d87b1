/*
 * Holds the signed-in user's profile and persists it in SBConfig key-value storage, with every
 * field key prefixed by the session id sid. save writes sid under the plain key "sid" and each
 * field under sid plus the field name. load must read sid first because getPrefix returns it, and
 * only then reads the remaining fields under that prefix. The static helpers each build a fresh
 * instance and load it. isLogin treats any non-empty stored sid as signed in, and logout only
 * clears the "sid" key, leaving the prefixed fields in storage.
 */
package com.quasania.buyer;

import com.quasania.model.BaseBean;

import genius.android.SB;
import genius.android.SBConfig;

public class UserInfoModel extends BaseBean{

    /**
     * Every field starts as an empty string, so an unsaved or partly loaded instance holds ""
     * rather than null.
     */
    public String ryToken = "";
    public String ryId = "";
    public String nickname = "";
    public String portraitUri = "";
    public String sid = "";
    public String zxsOnlineNum = "";
    public String mobile = "";
    public String gender = "";
    public String age = "";
    public String signature = "";

    public String rid() {
        return ryId;
    }

    /**
     * Gives each session its own keys. For example, sid "s1" stores nickname under "s1nickname"
     * and ryId under "s1ryId".
     */
    private String getPrefix() {
        return sid;
    }

    public void save() {
        SBConfig.getInstance().put("sid", sid);

        SBConfig.getInstance().put(getPrefix() + "ryId", ryId);
        SBConfig.getInstance().put(getPrefix() + "ryToken", ryToken);
        SBConfig.getInstance().put(getPrefix() + "nickname", nickname);
        SBConfig.getInstance().put(getPrefix() + "portraitUri", portraitUri);
        SBConfig.getInstance().put(getPrefix() + "zxsOnlineNum", zxsOnlineNum);
        SBConfig.getInstance().put(getPrefix() + "mobile", mobile);

        SBConfig.getInstance().put(getPrefix() + "gender", gender);
        SBConfig.getInstance().put(getPrefix() + "age", age);
        SBConfig.getInstance().put(getPrefix() + "signature", signature);
    }

    public void load() {

        // This read must come first: every later key is built from getPrefix, which returns sid.
        // Reading any field earlier would use the previous or empty prefix.
        sid = SBConfig.getInstance().get("sid", "");

        ryId = SBConfig.getInstance().get(getPrefix() + "ryId", "");
        ryToken = SBConfig.getInstance().get(getPrefix() + "ryToken", "");
        nickname = SBConfig.getInstance().get(getPrefix() + "nickname", "");
        portraitUri = SBConfig.getInstance().get(getPrefix() + "portraitUri", "");
        mobile = SBConfig.getInstance().get(getPrefix() + "mobile", "");
        // This field alone defaults to "0" when its key is missing; every other field falls back
        // to "".
        zxsOnlineNum = SBConfig.getInstance().get(getPrefix() + "zxsOnlineNum", "0");
        gender = SBConfig.getInstance().get(getPrefix() + "gender", "");
        age = SBConfig.getInstance().get(getPrefix() + "age", "");
        signature = SBConfig.getInstance().get(getPrefix() + "signature", "");
    }

    public static UserInfoModel currentUser() {
        UserInfoModel u = new UserInfoModel();
        u.load();
        return u;
    }

    /**
     * Clearing only the unprefixed "sid" key is enough to make isLogin return false. It also makes
     * the next load read every field under the empty prefix.
     */
    public static void logout() {
        UserInfoModel u = new UserInfoModel();
        u.load();
        SBConfig.getInstance().put("sid", "");
    }

    public static boolean isLogin() {
        UserInfoModel u = new UserInfoModel();
        u.load();
        // Any non-empty sid counts as logged in; no other field is checked.
        return SB.common.isNotEmpty(u.sid);
    }

    /**
     * A plain public-field holder that uses sex where the outer class uses gender; save and load
     * never touch it.
     */
    public static class SimpleUserInfo {

        public String sex;
        public String age;
        public String signature;
        public String nickname;
        public String portraitUri;
    }
}
