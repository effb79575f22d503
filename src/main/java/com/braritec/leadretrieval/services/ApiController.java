/*
 * Sends the app's four server requests through Retrofit and reports each outcome on the default
 * EventBus instead of returning it. Each call method builds a Call from ApiServiceShareComponent,
 * enqueues it and returns at once. The callback later posts one event of the matching type,
 * holding a success flag, a message, and the response body or null. Subscribers must be registered
 * on EventBus before the reply arrives to receive it. All four callbacks share the same branching
 * and the same two error messages.
 */
package com.braritec.leadretrieval.services;

import com.braritec.leadretrieval.application.EventoLeadApplication;
import com.braritec.leadretrieval.events.EventDetailEvent;
import com.braritec.leadretrieval.events.LoginEvent;
import com.braritec.leadretrieval.events.SyncLeadsEvent;
import com.braritec.leadretrieval.events.VisitorDetailsEvent;
import com.braritec.leadretrieval.models.EventDetailResponse;
import com.braritec.leadretrieval.models.LoginResponse;
import com.braritec.leadretrieval.models.SyncLeadsResponse;
import com.braritec.leadretrieval.models.VisitorDetailsResponse;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiController {
    /**
     * Shared instance created when the class loads, and getInstance returns it. The public
     * constructor still lets other instances be made, and each of them fetches its own client.
     */
    private static ApiController ourInstance = new ApiController();
    /**
     * Message for failed requests while a network is reported, and for 2xx replies whose API
     * status is not 200.
     */
    String strError = "Something went wrong, Please try again!";
    /**
     * Message used only when a request fails and NetworkUtil reports no network.
     */
    String strNetworkError = "Network not found, Please try again!";
    public ApiServiceShareComponent apiServiceShareComponent;
    public EventBus eventBus;

    public static ApiController getInstance() {
        return ourInstance;
    }

    /**
     * Takes the Retrofit service from RestClient and the process-wide default EventBus, and every
     * call method depends on both.
     */
    public ApiController() {
        apiServiceShareComponent = RestClient.getShareComponentClient();
        eventBus = EventBus.getDefault();
    }

    /**
     * Posts a LoginEvent. Success needs a 2xx reply whose apiStatus string equals "200" ignoring
     * case, whereas the other calls compare an int. Callers must catch the declared checked
     * Exception.
     */
    public void callLogin(String loginName, String password, String model, String platform, String deviceId, String version) throws Exception {
        Call<LoginResponse> loginCall = apiServiceShareComponent.callLogin(loginName, password, model, platform, deviceId, version);
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                /*
                 * Here we can get response and header values
                 */

                LoginResponse responseData = response.body();
                // isSuccessful means an HTTP code in 200..299. For example, HTTP 200 with
                // apiStatus "500" posts (false, strError, body), and HTTP 404 posts (false,
                // "Fail", null).
                if (response.isSuccessful()) {
                    /*
                     * we will get JSON response at the position
                     */
                    if (responseData.apiStatus.equalsIgnoreCase("200")) {
                        eventBus.post(new LoginEvent(true, "Success", response.body()));
                    } else {
                        eventBus.post(new LoginEvent(false, strError, response.body()));
                    }
                } else {
                    eventBus.post(new LoginEvent(false, "Fail", null));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // onFailure covers requests that got no usable HTTP reply, such as I/O errors. The
                // message then depends on whether NetworkUtil reports a network.
                if (NetworkUtil.isNetworkAvailable(EventoLeadApplication.getAppContext())) {
                    eventBus.post(new LoginEvent(false, strError, null));
                } else {
                    eventBus.post(new LoginEvent(false, strNetworkError, null));
                }
            }
        });

    }

    /**
     * Same flow as callLogin, but for event details, posting an EventDetailEvent. Here the body's
     * getApiStatus() must equal the int 200 for success.
     */
    public void callEventDetail(String userId, String eventId, String deviceId) throws Exception {
        Call<EventDetailResponse> eventDetailCall = apiServiceShareComponent.callEventDetail(userId, eventId, deviceId);
        eventDetailCall.enqueue(new Callback<EventDetailResponse>() {
            @Override
            public void onResponse(Call<EventDetailResponse> call, Response<EventDetailResponse> response) {
                /*
                 * Here we can get response and header values
                 */
                EventDetailResponse responseData = response.body();
                if (response.isSuccessful()) {
                    /*
                     * we will get JSON response at the position
                     */
                    if (responseData.getApiStatus() == 200) {
                        eventBus.post(new EventDetailEvent(true, "Success", response.body()));
                    } else {
                        eventBus.post(new EventDetailEvent(false, strError, response.body()));
                    }
                } else {
                    // A non-2xx reply carries no body in the event, so subscribers cannot read API
                    // fields from it.
                    eventBus.post(new EventDetailEvent(false, "Fail", null));
                }
            }

            @Override
            public void onFailure(Call<EventDetailResponse> call, Throwable t) {
                if (NetworkUtil.isNetworkAvailable(EventoLeadApplication.getAppContext())) {
                    eventBus.post(new EventDetailEvent(false, strError, null));
                } else {
                    eventBus.post(new EventDetailEvent(false, strNetworkError, null));
                }
            }
        });

    }


    /**
     * Sends visitorNumber to the CODE_128VisitorDetails endpoint and posts a VisitorDetailsEvent.
     * Success needs a 2xx reply and an API status of 200.
     */
    public void call128VisitorsDetails(String visitorNumber) {
        Call<VisitorDetailsResponse> visitorDetailsCall = apiServiceShareComponent.callCode128VisitorDetails(visitorNumber);
        visitorDetailsCall.enqueue(new Callback<VisitorDetailsResponse>() {
            @Override
            public void onResponse(Call<VisitorDetailsResponse> call, Response<VisitorDetailsResponse> response) {
                /*
                 * Here we can get response and header values
                 */
                VisitorDetailsResponse responseData = response.body();
                if (response.isSuccessful()) {
                    /*
                     * we will get JSON response at the position
                     */
                    if (responseData.getApiStatus() == 200) {
                        eventBus.post(new VisitorDetailsEvent(true, "Success", response.body()));
                    } else {
                        // An API status other than 200 still passes the body along, so subscribers
                        // can inspect what the server returned.
                        eventBus.post(new VisitorDetailsEvent(false, strError, response.body()));
                    }
                } else {
                    eventBus.post(new VisitorDetailsEvent(false, "Fail", null));
                }
            }

            @Override
            public void onFailure(Call<VisitorDetailsResponse> call, Throwable t) {
                if (NetworkUtil.isNetworkAvailable(EventoLeadApplication.getAppContext())) {
                    eventBus.post(new VisitorDetailsEvent(false, strError, null));
                } else {
                    eventBus.post(new VisitorDetailsEvent(false, strNetworkError, null));
                }
            }
        });
    }

    /**
     * Sends newLeads as one form field and posts a SyncLeadsEvent. The string is passed through
     * unchanged, so any encoding of the leads is up to the caller.
     */
    public void callSyncLeads(String newLeads) {
        Call<SyncLeadsResponse> syncLeadsCall = apiServiceShareComponent.callSyncLeads(newLeads);
        syncLeadsCall.enqueue(new Callback<SyncLeadsResponse>() {
            @Override
            public void onResponse(Call<SyncLeadsResponse> call, Response<SyncLeadsResponse> response) {
                /*
                 * Here we can get response and header values
                 */

                SyncLeadsResponse responseData = response.body();
                if (response.isSuccessful()) {
                    /*
                     * we will get JSON response at the position
                     */
                    if (responseData.getApiStatus() == 200) {
                        eventBus.post(new SyncLeadsEvent(true, "Success", response.body()));
                    } else {
                        eventBus.post(new SyncLeadsEvent(false, strError, response.body()));
                    }
                } else {
                    eventBus.post(new SyncLeadsEvent(false, "Fail", null));
                }
            }

            @Override
            public void onFailure(Call<SyncLeadsResponse> call, Throwable t) {
                // As in the other callbacks, the event for a failed request never carries a body.
                if (NetworkUtil.isNetworkAvailable(EventoLeadApplication.getAppContext())) {
                    eventBus.post(new SyncLeadsEvent(false, strError, null));
                } else {
                    eventBus.post(new SyncLeadsEvent(false, strNetworkError, null));
                }
            }

        });
    }
}
