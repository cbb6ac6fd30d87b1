// Stand-in for RongCloud's io.rong.message.ImageMessage: the built-in image message, JSON {"imageUri", "user"}
// (a received image has only its remote URI).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import com.sea_monster.common.ParcelUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    /**
     * Only the remote URI and the sender are kept here; RongCloud's ImageMessage also has a
     * thumbnail, sent as Base64 in the JSON "content" field, which this stub neither reads nor
     * writes.
     */
    private Uri remoteUri;

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (o.has("imageUri")) remoteUri = Uri.parse(o.getString("imageUri"));
            if (o.has("user")) setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    // Only received images are shown here: they have no local file.
    public Uri getLocalUri() {
        return null;
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, remoteUri == null ? null : remoteUri.toString());
        ParcelUtils.writeToParcel(out, getUserInfo());
    }
}
