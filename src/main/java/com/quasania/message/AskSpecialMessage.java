/*
 * An IM message type, registered under the tag app:askspecial, whose only content is the sender's
 * user info. It is built empty, from a Parcel, or from the JSON bytes that encode writes, where
 * user is the sole key. The Parcel constructor must read exactly what writeToParcel writes, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.quasania.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sea_monster.common.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师邀请用户成为专属用户
 */
@MessageTag(value = "app:askspecial", flag = 3)
public class AskSpecialMessage extends MessageContent {
    public AskSpecialMessage() {
    }

    public AskSpecialMessage(Parcel parcel) {
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    /**
     * Malformed JSON, or a user entry that is not an object, is only logged, and the message stays
     * without user info.
     */
    public AskSpecialMessage(byte data[]) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // With no user info, encode yields the bytes of {}.
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /** 顺序与 Parcel 构造一致 */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    public static final Parcelable.Creator<AskSpecialMessage> CREATOR = new Parcelable.Creator<AskSpecialMessage>() {

        @Override
        public AskSpecialMessage createFromParcel(Parcel source) {
            return new AskSpecialMessage(source);
        }

        @Override
        public AskSpecialMessage[] newArray(int size) {
            return new AskSpecialMessage[size];
        }
    };
}
