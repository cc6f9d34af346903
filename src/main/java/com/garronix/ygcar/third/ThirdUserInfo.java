/*
 * Holds the identity and profile a third-party login returns, and lets it travel through a Parcel
 * between Android components. writeToParcel and the CREATOR callback must handle the fields in
 * exactly the same order, because a Parcel carries no field names. Adding a field means adding it
 * at the same position in both.
 */
package com.garronix.ygcar.third;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class ThirdUserInfo implements Parcelable {
    public String openId;
    public String accessToken;

    public int sex;
    public String nickName;
    public String province;
    public String city;
    public String country;
    public String language;
    public String headImgUrl;
    public String[] privilege;

    public String unionid;

    /**
     * ParcelableCompat wraps these callbacks so createFromParcel also receives a class loader. The
     * loader is unused here because every field is a string, an int or a string array.
     */
    public static final Creator<ThirdUserInfo> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<ThirdUserInfo>() {
        @Override
        public ThirdUserInfo createFromParcel(Parcel in, ClassLoader loader) {
            ThirdUserInfo info = new ThirdUserInfo();

            info.openId = in.readString();
            info.accessToken = in.readString();

            info.sex = in.readInt();
            info.nickName = in.readString();
            info.province = in.readString();
            info.city = in.readString();

            info.country = in.readString();
            info.language = in.readString();
            info.headImgUrl = in.readString();
            // createStringArray returns null when writeStringArray was given null, so a missing
            // privilege list comes back as null.
            info.privilege = in.createStringArray();

            info.unionid = in.readString();

            return info;
        }

        @Override
        public ThirdUserInfo[] newArray(int size) {
            return new ThirdUserInfo[size];
        }
    });

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(accessToken);

        dest.writeInt(sex);
        dest.writeString(nickName);
        dest.writeString(province);
        dest.writeString(city);

        dest.writeString(country);
        dest.writeString(language);
        dest.writeString(headImgUrl);
        dest.writeStringArray(privilege);

        dest.writeString(unionid);
    }
}
