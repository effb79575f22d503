/*
 * Pairs a SyncLeadsResponse with a success flag and a message; all three are public, mutable
 * fields filled from the constructor arguments.
 */
package com.braritec.leadretrieval.events;

import com.braritec.leadretrieval.models.SyncLeadsResponse;

public class SyncLeadsEvent {

    public boolean success = false;
    public String message = "";
    public SyncLeadsResponse syncLeadsResponse;

    public SyncLeadsEvent(boolean success, String message, SyncLeadsResponse syncLeadsResponse) {
        this.success = success;
        this.message = message;
        this.syncLeadsResponse = syncLeadsResponse;
    }
}
