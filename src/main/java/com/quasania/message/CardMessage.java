/*
 * An IM card message, tag app:card, carrying a main title, subtitle, image and description plus
 * the sender's user info. Instances come from the no-argument constructor with the fields set
 * directly, from a Parcel, or from the JSON that encode writes; the same four string keys are used
 * in both directions. writeToParcel and the Parcel constructor must list the fields in the same
 * order, and CREATOR rebuilds cards through the Parcel constructor.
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
 * 消息卡片
 */
@MessageTag(value = "app:card", flag = 3)
public class CardMessage extends MessageContent {
    public String mainTitle;
    public String subTitle;
    public String image;
    public String desc;

    public CardMessage() {
    }

    public CardMessage(Parcel parcel) {
        mainTitle = ParcelUtils.readFromParcel(parcel);
        subTitle = ParcelUtils.readFromParcel(parcel);
        image = ParcelUtils.readFromParcel(parcel);
        desc = ParcelUtils.readFromParcel(parcel);
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    public CardMessage(byte data[]) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString yields "" for a missing key, so a field that was null before encode comes
            // back as "" rather than null after a round trip.
            mainTitle = jsonObj.optString("mainTitle");
            subTitle = jsonObj.optString("subTitle");
            image = jsonObj.optString("image");
            desc = jsonObj.optString("desc");
            // The strings are assigned first, so a bad user entry, caught below, still leaves them
            // set.
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so null fields are
            // simply absent from the payload.
            jsonObj.put("mainTitle", mainTitle);
            jsonObj.put("subTitle", subTitle);
            jsonObj.put("image", image);
            jsonObj.put("desc", desc);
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
        // Reading these back in another order would put each string into the wrong field.
        ParcelUtils.writeToParcel(out, mainTitle);
        ParcelUtils.writeToParcel(out, subTitle);
        ParcelUtils.writeToParcel(out, image);
        ParcelUtils.writeToParcel(out, desc);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    public static final Parcelable.Creator<CardMessage> CREATOR = new Parcelable.Creator<CardMessage>() {

        @Override
        public CardMessage createFromParcel(Parcel source) {
            return new CardMessage(source);
        }

        @Override
        public CardMessage[] newArray(int size) {
            return new CardMessage[size];
        }
    };

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
