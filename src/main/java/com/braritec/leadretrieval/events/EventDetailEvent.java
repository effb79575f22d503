/*
 * Carries a success flag, a message and an EventDetailResponse in public fields; the constructor
 * overwrites the false and empty-string defaults with its arguments.
 */
package com.braritec.leadretrieval.events;

import com.braritec.leadretrieval.models.EventDetailResponse;

public class EventDetailEvent {

    public boolean success = false;
    public String message = "";
    public EventDetailResponse eventDetail;

    public EventDetailEvent(boolean success, String message, EventDetailResponse eventDetail) {
        this.success = success;
        this.message = message;
        this.eventDetail = eventDetail;
    }
}
