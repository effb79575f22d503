/*
 * Retrofit interface for the four server endpoints. Each method sends an HTTP PUT with a
 * form-URL-encoded body whose field names come from the @Field annotations. Paths are relative to
 * the base URL of the Retrofit instance that builds it.
 */
package com.braritec.leadretrieval.services;

import com.braritec.leadretrieval.models.EventDetailResponse;
import com.braritec.leadretrieval.models.LoginResponse;
import com.braritec.leadretrieval.models.SyncLeadsResponse;
import com.braritec.leadretrieval.models.VisitorDetailsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PUT;

public interface ApiServiceShareComponent {
    /**
     * Retrofit URL-encodes each value, and a null argument leaves that field out of the body.
     */
    @FormUrlEncoded
    @PUT("Login")
    Call<LoginResponse> callLogin(@Field("LoginName") String loginName,
                                  @Field("Password") String password,
                                  @Field("Model") String model,
                                  @Field("Platform") String platform,
                                  @Field("DeviceID") String deviceId,
                                  @Field("Version") String version);

    @FormUrlEncoded
    @PUT("EventDetails")
    Call<EventDetailResponse> callEventDetail(@Field("UserID") String userId,
                                  @Field("EventID") String eventId,
                                  @Field("DeviceID") String deviceId);

    /**
     * Only one field, VisitorNumber, is sent. The reply is parsed into VisitorDetailsResponse by
     * that Retrofit instance's converter.
     */
    @FormUrlEncoded
    @PUT("CODE_128VisitorDetails")
    Call<VisitorDetailsResponse> callCode128VisitorDetails(@Field("VisitorNumber") String visitorNumber);

    @FormUrlEncoded
    @PUT("SyncLeads")
    Call<SyncLeadsResponse> callSyncLeads(@Field("NewLeads") String newLeads);
}
