/*
 * Keeps the session state of the running app, such as the login reply, the user's details, the
 * device and user ids and the current event's details, in static fields that any class can read or
 * replace. Because every field is static, the single instance from getInstance carries no state of
 * its own; the static getters and setters and direct field access all reach the same values. The
 * values live only in memory, so they are gone when the process ends.
 */
package com.braritec.leadretrieval.models;

public class ClassGetterSetter {
    /**
     * The object is created once when the class loads; the private constructor stops any other
     * code from making another.
     */
    private static final ClassGetterSetter ourInstance = new ClassGetterSetter();
    /**
     * These fields are public, so direct assignment skips the setters and works just as well.
     */
    public static LoginResponse loginResponse;
    public static UserInfo userInfo;
    public static String deviceId;
    public static String userId;
    public static EventDetailResponse eventDetail;


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        ClassGetterSetter.deviceId = deviceId;
    }


    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        ClassGetterSetter.userId = userId;
    }

    public static EventDetailResponse getEventDetail() {
        return eventDetail;
    }

    public static void setEventDetail(EventDetailResponse eventDetail) {
        ClassGetterSetter.eventDetail = eventDetail;
    }

    public static void setUserInfo(UserInfo userInfo) {
        ClassGetterSetter.userInfo = userInfo;
    }


    public static ClassGetterSetter getInstance() {
        return ourInstance;
    }

    private ClassGetterSetter() {
    }

    public static LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public static void setLoginResponse(LoginResponse loginResponse) {
        ClassGetterSetter.loginResponse = loginResponse;
    }
}
