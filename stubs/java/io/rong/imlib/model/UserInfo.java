// Stand-in for RongCloud IMLib's io.rong.imlib.model.UserInfo: a user's IM id, name and portrait.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.common.ParcelUtils;

public class UserInfo implements Parcelable {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, userId);
        ParcelUtils.writeToParcel(out, name);
        ParcelUtils.writeToParcel(out, portraitUri == null ? null : portraitUri.toString());
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            String id = ParcelUtils.readFromParcel(in);
            String name = ParcelUtils.readFromParcel(in);
            String uri = ParcelUtils.readFromParcel(in);
            return new UserInfo(id, name, uri == null ? null : Uri.parse(uri));
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
