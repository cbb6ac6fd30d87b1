// Stand-in for RongCloud IMLib's io.rong.imlib.model.MessageContent: a message body that encodes itself as JSON
// bytes, with the sender's user info carried as {"id","name","portrait"}.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            o.putOpt("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) o.put("portrait", userInfo.getPortraitUri().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        String id = o.optString("id");
        String portrait = o.optString("portrait");
        if (TextUtils.isEmpty(id)) return null;
        return new UserInfo(id, o.optString("name"), TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
    }
}
