package com.solsalio.client.network.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A privilege of a store or card (the server's Privilege): icon, short name and its detail.
 */
public class PrivilegeEntity implements Parcelable {

    public static final Creator<PrivilegeEntity> CREATOR = new Creator<PrivilegeEntity>() {
        @Override
        public PrivilegeEntity createFromParcel(Parcel source) {
            return new PrivilegeEntity(source);
        }

        @Override
        public PrivilegeEntity[] newArray(int size) {
            return new PrivilegeEntity[size];
        }
    };

    @SerializedName("ImgUrl")
    private String imgPath;
    @SerializedName("Desc")
    private String name;
    @SerializedName("Detail")
    private String desc;
    /**
     * The server lists only the privileges a store or card gives, so a listed one is had unless
     * the reply says otherwise.
     */
    @SerializedName("Have")
    private boolean have = true;

    public PrivilegeEntity() {
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHave() {
        return have;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(have ? 1 : 0);
    }

    protected PrivilegeEntity(Parcel in) {
        this.imgPath = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.have = in.readInt() == 1;
    }
}
