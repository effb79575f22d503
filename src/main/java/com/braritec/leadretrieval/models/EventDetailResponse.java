/*
 * Holds the event returned by the API; Gson fills the public fields by their SerializedName keys,
 * and the getters return them unchanged. Nothing here checks or converts the values.
 */
package com.braritec.leadretrieval.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The event the user logs in to, from the API's EventDetails. Dates are in Globals.DATE_EVENT_FORMAT; PhotoLink is relative to Globals.WebServices.BASE_URL_EVENT.
 */
public class EventDetailResponse {
    @Expose
    @SerializedName("EventID")
    public int eventID;
    @Expose
    @SerializedName("EventName")
    public String eventName;
    /**
     * The dates stay strings here; this class does not parse them.
     */
    @Expose
    @SerializedName("FromDate")
    public String fromDate;
    @Expose
    @SerializedName("ToDate")
    public String toDate;
    @Expose
    @SerializedName("PhotoLink")
    public String photoLink;
    /**
     * The API's status code for the call, stored as received.
     */
    @Expose
    @SerializedName("ApiStatus")
    public int apiStatus;
    @Expose
    @SerializedName("ReferenceID")
    public String referenceID;

    public int getEventID() {
        return eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getPhotoLink() {
        return photoLink;
    }

    public int getApiStatus() {
        return apiStatus;
    }
}
