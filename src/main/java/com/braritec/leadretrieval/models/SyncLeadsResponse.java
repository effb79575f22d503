/*
 * Maps the JSON reply to a lead sync request onto Java fields through Gson's @SerializedName keys.
 * Unlike LoginResponse, the three status values are typed as int, and the class is not Parcelable.
 */
package com.braritec.leadretrieval.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SyncLeadsResponse {
    /**
     * If a key is missing from the JSON, Gson leaves the int field at 0, so a 0 here cannot be
     * told apart from an absent value.
     */
    @Expose
    @SerializedName("InsertionStatus")
    public int insertionStatus;
    @Expose
    @SerializedName("XMlInsertUpdate")
    public int xMlInsertUpdate;
    @Expose
    @SerializedName("ApiStatus")
    public int apiStatus;
    @Expose
    @SerializedName("ReferenceID")
    public String referenceID;

    public int getInsertionStatus() {
        return insertionStatus;
    }

    public void setInsertionStatus(int insertionStatus) {
        this.insertionStatus = insertionStatus;
    }

    public int getxMlInsertUpdate() {
        return xMlInsertUpdate;
    }

    public void setxMlInsertUpdate(int xMlInsertUpdate) {
        this.xMlInsertUpdate = xMlInsertUpdate;
    }

    public int getApiStatus() {
        return apiStatus;
    }

    public void setApiStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }

    public String getReferenceID() {
        return referenceID;
    }

    public void setReferenceID(String referenceID) {
        this.referenceID = referenceID;
    }
}
