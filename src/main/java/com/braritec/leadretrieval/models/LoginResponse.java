/*
 * Maps the JSON body of the login reply onto Java fields through Gson's @SerializedName keys, and
 * carries the result between Android components as a Parcelable. The nested UserInfo is written as
 * a Parcelable of its own, inside this object's parcel.
 */
package com.braritec.leadretrieval.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse implements Parcelable {
    /**
     * The status fields are kept as strings, exactly as the JSON supplies them.
     */
    @Expose
    @SerializedName("LoginStatus")
    public String loginStatus;
    @Expose
    @SerializedName("UserInfo")
    public UserInfo userInfo;
    @Expose
    @SerializedName("ApiStatus")
    public String apiStatus;
    @Expose
    @SerializedName("ReferenceID")
    public String referenceID;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginStatus);
        // writeParcelable records the object's class along with its contents, so the read side
        // must pass a class loader that can find UserInfo.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.apiStatus);
        dest.writeString(this.referenceID);
    }

    /**
     * Reads the four values in the order writeToParcel wrote them. The userInfo slot can come back
     * null if null was written.
     */
    protected LoginResponse(Parcel in) {
        this.loginStatus = in.readString();
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.apiStatus = in.readString();
        this.referenceID = in.readString();
    }

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return new LoginResponse(source);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
