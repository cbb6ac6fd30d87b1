/*
 * Holds an order message's fields (order number, status, user id, portrait URI, tags, creation
 * time, forced flag, age, sex, plus optional user info) and converts them in two ways. encode()
 * and the byte[] constructor round-trip them as UTF-8 JSON. writeToParcel() and the Parcel
 * constructor, reached through CREATOR, round-trip them through an Android Parcel. Each status
 * predicate compares orderStatus with one fixed code, and equality and hashing depend on orderNum
 * alone.
 */
package com.quasania.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.sea_monster.common.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:order", flag = 3)
public class PreOrderMessage extends MessageContent {
    public String orderNum;
    /**
     * Defaults to "1", so an instance from the no-arg constructor, or from JSON without an
     * orderStatus key, reports isNew() as true.
     */
    public String orderStatus = "1";
    public String userId;
    public String portraiUri;
    public String tags;
    public String createTime;
    /**
     * isForced, age and sex start as empty strings rather than null. JSON without those keys
     * therefore leaves them empty, and encode() writes them as empty strings instead of omitting
     * them.
     */
    public String isForced = "";
    public String age = "";
    public String sex = "";

    public PreOrderMessage() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with the user info last.
     * Adding or reordering a field means changing both methods together, or every later value
     * shifts. Values read here replace the field defaults.
     */
    public PreOrderMessage(Parcel parcel) {
        orderNum = ParcelUtils.readFromParcel(parcel);
        orderStatus = ParcelUtils.readFromParcel(parcel);
        userId = ParcelUtils.readFromParcel(parcel);
        portraiUri = ParcelUtils.readFromParcel(parcel);
        tags = ParcelUtils.readFromParcel(parcel);
        createTime = ParcelUtils.readFromParcel(parcel);
        isForced = ParcelUtils.readFromParcel(parcel);
        age = ParcelUtils.readFromParcel(parcel);
        sex = ParcelUtils.readFromParcel(parcel);
        setUserInfo(ParcelUtils.readFromParcel(parcel, UserInfo.class));
    }

    /**
     * Builds the message from the JSON bytes produced by encode(). A missing key (encode leaves
     * out null fields) keeps that field's default.
     */
    public PreOrderMessage(byte data[]) {
        // Stays null only if UTF-8 were unsupported, which Java rules out because every
        // implementation must support that charset.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Example: for {"orderNum":"A1"}, orderNum becomes "A1", orderStatus stays "1",
            // isForced, age and sex stay empty, and userId stays null.
            orderNum = jsonObj.optString("orderNum", orderNum);
            orderStatus = jsonObj.optString("orderStatus", orderStatus);
            userId = jsonObj.optString("userId", userId);
            portraiUri = jsonObj.optString("portraiUri", portraiUri);
            tags = jsonObj.optString("tags", tags);
            createTime = jsonObj.optString("createTime", createTime);
            isForced = jsonObj.optString("isForced", isForced);
            age = jsonObj.optString("age", age);
            sex = jsonObj.optString("sex", sex);

            // User info is replaced only when a "user" key exists; parseJsonToUserInfo is
            // inherited from MessageContent.
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

        } catch (JSONException e) {
            // A failure stops assignment at the failing key: fields set before it keep their new
            // values, and the rest keep their defaults. Malformed JSON fails in the JSONObject
            // constructor, so every field keeps its default, and no exception reaches the caller.
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // Keys match the names the byte[] constructor reads, so encoding then decoding round-trips
        // every non-null field.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("orderNum", orderNum);
            jsonObj.put("orderStatus", orderStatus);
            jsonObj.put("userId", userId);
            jsonObj.put("portraiUri", portraiUri);
            jsonObj.put("tags", tags);
            jsonObj.put("createTime", createTime);
            jsonObj.put("isForced", isForced);
            jsonObj.put("age", age);
            jsonObj.put("sex", sex);
            // User info is added only when present, and putOpt also skips a null value.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 matches the charset the byte[] constructor decodes with. The null return below
            // is reached only if that charset were unavailable.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order defines the parcel layout the Parcel constructor reads back, so the two
        // lists must stay aligned.
        ParcelUtils.writeToParcel(out, orderNum);
        ParcelUtils.writeToParcel(out, orderStatus);
        ParcelUtils.writeToParcel(out, userId);
        ParcelUtils.writeToParcel(out, portraiUri);
        ParcelUtils.writeToParcel(out, tags);
        ParcelUtils.writeToParcel(out, createTime);
        ParcelUtils.writeToParcel(out, isForced);
        ParcelUtils.writeToParcel(out, age);
        ParcelUtils.writeToParcel(out, sex);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel through the Parcel
     * constructor, and to allocate typed arrays.
     */
    public static final Parcelable.Creator<PreOrderMessage> CREATOR = new Parcelable.Creator<PreOrderMessage>() {

        @Override
        public PreOrderMessage createFromParcel(Parcel source) {
            return new PreOrderMessage(source);
        }

        @Override
        public PreOrderMessage[] newArray(int size) {
            return new PreOrderMessage[size];
        }
    };

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Two messages are equal when their order numbers match (both null counts as a match).
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof already yields false for null. Every field except orderNum is ignored, so two
        // messages with orderNum "A1" but statuses "1" and "2" are equal.
        if (obj != null && obj instanceof PreOrderMessage)
            return TextUtils.equals(orderNum, ((PreOrderMessage) obj).orderNum);
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only orderNum, with 0 for null, which keeps it consistent with equals so hash
        // sets and maps hold one entry per order number.
        return orderNum == null ? 0 : orderNum.hashCode();
    }

    /**
     * 抢单初始状态为新抢单
     *
     * @return true为新抢单，false为非新抢单
     */
    public boolean isNew() {
        // A null status gives false rather than throwing, and the other status checks guard the
        // same way. Each compares one exact string, so a status matches at most one of them.
        return orderStatus != null && orderStatus.equals("1");
    }

    /**
     * @return true为等待中，false为非等待中
     */
    public boolean isWaiting() {
        return orderStatus != null && orderStatus.equals("7");
    }

    /**
     * @return true为被抢，false为非被抢
     */
    public boolean isOk() {
        return orderStatus != null && orderStatus.equals("2");
    }

    /**
     * @return true为未抢到，false为非未抢到
     */
    public boolean isFuck() {
        return orderStatus != null && orderStatus.equals("3");
    }

    /**
     * @return true为超时，false为非超时
     */
    public boolean isTimeout() {
        return orderStatus != null && orderStatus.equals("9");
    }

    /**
     * True only when isForced is exactly "1"; both the empty default and null give false.
     */
    public boolean isForce() {
        return isForced != null && isForced.equals("1");
    }
}
