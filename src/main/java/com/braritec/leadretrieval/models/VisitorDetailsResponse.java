/*
 * Holds one visitor record returned by the API; Gson fills it by the SerializedName keys, and the
 * getters return the fields unchanged, with no checks or conversion.
 */
package com.braritec.leadretrieval.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A visitor looked up by badge number through the API's CODE_128VisitorDetails.
 */
public class VisitorDetailsResponse {
    /**
     * The numeric id from the API, kept apart from visitorNumber, the string badge number the
     * lookup is made with.
     */
    @Expose
    @SerializedName("VisitorId")
    public int visitorId;
    @Expose
    @SerializedName("VisitorNumber")
    public String visitorNumber;
    @Expose
    @SerializedName("FullName")
    public String fullName;
    @Expose
    @SerializedName("Company")
    public String company;
    @Expose
    @SerializedName("JobTitle")
    public String jobTitle;
    @Expose
    @SerializedName("Country")
    public String country;
    /**
     * Contact details are stored as sent; any of them may be null if the JSON leaves the key out.
     */
    @Expose
    @SerializedName("Mobile")
    public String mobile;
    @Expose
    @SerializedName("Email")
    public String email;
    /**
     * The API's status code for the lookup, stored as received; this class gives its values no
     * meaning.
     */
    @Expose
    @SerializedName("ApiStatus")
    public int apiStatus;
    @Expose
    @SerializedName("ReferenceID")
    public String referenceID;

    public int getVisitorId() {
        return visitorId;
    }

    public String getVisitorNumber() {
        return visitorNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCompany() {
        return company;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCountry() {
        return country;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getApiStatus() {
        return apiStatus;
    }
}
