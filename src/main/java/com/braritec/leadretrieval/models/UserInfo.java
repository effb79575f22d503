/*
 * Holds the user's profile and account values from the login reply, with each field bound to a
 * JSON key through Gson's @SerializedName. All sixteen values, ids included, are kept as strings.
 * The object travels inside LoginResponse as a nested Parcelable, so its write order and read
 * order must stay in step.
 */
package com.braritec.leadretrieval.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo implements Parcelable {

    /**
     * Numeric-looking values such as UserID, CityID and EventID stay as strings, so callers
     * compare them as text.
     */
    @Expose
    @SerializedName("LoggedIn")
    public String loggedIn;
    @Expose
    @SerializedName("UserID")
    public String userID;
    @Expose
    @SerializedName("UserName")
    public String userName;
    @Expose
    @SerializedName("LoginID")
    public String loginID;
    @Expose
    @SerializedName("EmailID")
    public String emailID;
    @Expose
    @SerializedName("MobileNo")
    public String mobileNo;
    @Expose
    @SerializedName("CityID")
    public String cityID;
    @Expose
    @SerializedName("CountryID")
    public String countryID;
    @Expose
    @SerializedName("EventID")
    public String eventID;
    @Expose
    @SerializedName("Imagelink")
    public String imagelink;
    @Expose
    @SerializedName("LoginName")
    public String loginName;
    @Expose
    @SerializedName("UserStatus")
    public String userStatus;
    @Expose
    @SerializedName("Hasher")
    public String hasher;
    @Expose
    @SerializedName("IsCaptcha")
    public String isCaptcha;
    @Expose
    @SerializedName("InstituteID")
    public String instituteID;
    @Expose
    @SerializedName("UserType")
    public String userType;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the sixteen fields in declaration order; the Parcel constructor depends on this exact
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loggedIn);
        dest.writeString(this.userID);
        dest.writeString(this.userName);
        dest.writeString(this.loginID);
        dest.writeString(this.emailID);
        dest.writeString(this.mobileNo);
        dest.writeString(this.cityID);
        dest.writeString(this.countryID);
        dest.writeString(this.eventID);
        dest.writeString(this.imagelink);
        dest.writeString(this.loginName);
        dest.writeString(this.userStatus);
        dest.writeString(this.hasher);
        dest.writeString(this.isCaptcha);
        dest.writeString(this.instituteID);
        dest.writeString(this.userType);
    }

    /**
     * Reads the sixteen strings back by position, so each line must keep the same place as its
     * partner in writeToParcel; moving one line swaps values between fields without raising an
     * error.
     */
    protected UserInfo(Parcel in) {
        this.loggedIn = in.readString();
        this.userID = in.readString();
        this.userName  = in.readString();
        this.loginID = in.readString();
        this.emailID = in.readString();
        this.mobileNo = in.readString();
        this.cityID = in.readString();
        this.countryID = in.readString();
        this.eventID = in.readString();
        this.imagelink = in.readString();
        this.loginName = in.readString();
        this.userStatus = in.readString();
        this.hasher = in.readString();
        this.isCaptcha = in.readString();
        this.instituteID = in.readString();
        this.userType= in.readString();
    }

    /**
     * LoginResponse rebuilds its nested user through readParcelable with UserInfo's class loader,
     * and Android finds this CREATOR by name to make the instance.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
