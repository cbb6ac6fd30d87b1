/*
 * An IM order card, tag app:ordercard, carrying an order number, main title, subtitle, amount,
 * image and description plus the sender's user info. It is built empty with the fields set
 * directly, from a Parcel, or from the JSON that encode writes; both directions use the same six
 * string keys. writeToParcel and the Parcel constructor must agree on field order, and CREATOR
 * rebuilds orders through the Parcel constructor.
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
 * 咨询师开出的订单卡片
 */
@MessageTag(value = "app:ordercard", flag = 3)
public class OrderMessage extends MessageContent {
    public String orderNum;
    public String mainTitle;
    public String subTitle;
    /**
     * The amount travels as text and is stored exactly as received; nothing here parses it.
     */
    public String amount;
    public String image;
    public String desc;

    public OrderMessage() {
    }

    public OrderMessage(Parcel parcel) {
        orderNum = ParcelUtils.readFromParcel(parcel);
        mainTitle = ParcelUtils.readFromParcel(parcel);
        subTitle = ParcelUtils.readFromParcel(parcel);
        amount = ParcelUtils.readFromParcel(parcel);
        image = ParcelUtils.readFromParcel(parcel);
        desc = ParcelUtils.readFromParcel(parcel);
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    public OrderMessage(byte data[]) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString yields "" for a missing key, so a null field on the sending side arrives
            // as "".
            orderNum = jsonObj.optString("orderNum");
            mainTitle = jsonObj.optString("mainTitle");
            subTitle = jsonObj.optString("subTitle");
            amount = jsonObj.optString("amount");
            image = jsonObj.optString("image");
            desc = jsonObj.optString("desc");
            // The strings are assigned before the user entry, so a malformed user object, caught
            // below, still leaves them set.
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
            // Android's JSONObject.put removes the key for a null value, so unset fields are
            // absent from the payload.
            jsonObj.put("orderNum", orderNum);
            jsonObj.put("mainTitle", mainTitle);
            jsonObj.put("subTitle", subTitle);
            jsonObj.put("amount", amount);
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
        // Six strings are written, then the user info. For example, swapping amount and image here
        // without the same swap in the Parcel constructor would show the image address as the
        // amount.
        ParcelUtils.writeToParcel(out, orderNum);
        ParcelUtils.writeToParcel(out, mainTitle);
        ParcelUtils.writeToParcel(out, subTitle);
        ParcelUtils.writeToParcel(out, amount);
        ParcelUtils.writeToParcel(out, image);
        ParcelUtils.writeToParcel(out, desc);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    public static final Parcelable.Creator<OrderMessage> CREATOR = new Parcelable.Creator<OrderMessage>() {

        @Override
        public OrderMessage createFromParcel(Parcel source) {
            return new OrderMessage(source);
        }

        @Override
        public OrderMessage[] newArray(int size) {
            return new OrderMessage[size];
        }
    };

    public String getOrderNum() {
        return orderNum;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
