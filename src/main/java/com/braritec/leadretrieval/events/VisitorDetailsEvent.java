/*
 * Carries a VisitorDetailsResponse, stored in the visitorDetail field, together with a success
 * flag and a message; the constructor sets all three public fields.
 */
package com.braritec.leadretrieval.events;

import com.braritec.leadretrieval.models.VisitorDetailsResponse;

public class VisitorDetailsEvent {

    public boolean success = false;
    public String message = "";
    public VisitorDetailsResponse visitorDetail;

    public VisitorDetailsEvent(boolean success, String message, VisitorDetailsResponse visitorDetail) {
        this.success = success;
        this.message = message;
        this.visitorDetail = visitorDetail;
    }
}
