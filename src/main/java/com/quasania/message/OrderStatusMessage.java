/*
 * An IM card message, tag app:orderstatus, carrying an order's title, number and status plus the
 * sender's user info. SendMessageUtils builds it with the three-string constructor and sends it,
 * and the byte-array constructor reads back the JSON that encode writes. Within the process it
 * travels by Parcel: writeToParcel and the Parcel constructor use the same field order, and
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
 * 订单状态变更卡片，用户发给咨询师
 */
@MessageTag(value = "app:orderstatus", flag = 3)
public class OrderStatusMessage extends MessageContent {
    public String title;
    public String orderNum;
    public String orderStatus;

    public OrderStatusMessage() {
    }

    /**
     * Leaves the user info unset, so encode then writes only the three string keys.
     */
    public OrderStatusMessage(String title, String orderNum, String orderStatus) {
        this.title = title;
        this.orderNum = orderNum;
        this.orderStatus = orderStatus;
    }

    public OrderStatusMessage(Parcel parcel) {
        title = ParcelUtils.readFromParcel(parcel);
        orderNum = ParcelUtils.readFromParcel(parcel);
        orderStatus = ParcelUtils.readFromParcel(parcel);
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    public OrderStatusMessage(byte data[]) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString yields "" for a missing key, so a field that was null before encode comes
            // back as "" rather than null.
            title = jsonObj.optString("title");
            orderNum = jsonObj.optString("orderNum");
            orderStatus = jsonObj.optString("orderStatus");
            // The strings are assigned first, so a bad user entry, caught below, does not clear
            // them.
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
            // Android's JSONObject.put drops a key whose value is null. For example, an order with
            // a null status produces no orderStatus key, and the receiver reads "".
            jsonObj.put("title", title);
            jsonObj.put("orderNum", orderNum);
            jsonObj.put("orderStatus", orderStatus);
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
        return 0;
    }

    /** 顺序与 Parcel 构造一致 */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Reading these back in another order would swap title, number and status.
        ParcelUtils.writeToParcel(out, title);
        ParcelUtils.writeToParcel(out, orderNum);
        ParcelUtils.writeToParcel(out, orderStatus);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    public static final Parcelable.Creator<OrderStatusMessage> CREATOR = new Parcelable.Creator<OrderStatusMessage>() {

        @Override
        public OrderStatusMessage createFromParcel(Parcel source) {
            return new OrderStatusMessage(source);
        }

        @Override
        public OrderStatusMessage[] newArray(int size) {
            return new OrderStatusMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
