/*
 * Holds a success flag, a message and a LoginResponse as public fields, each assigned from the
 * matching constructor argument.
 */
package com.braritec.leadretrieval.events;

import com.braritec.leadretrieval.models.LoginResponse;

public class LoginEvent {

    public boolean success = false;
    public String message = "";
    public LoginResponse loginResponse;

    public LoginEvent(boolean success, String message, LoginResponse loginResponse) {
        this.success = success;
        this.message = message;
        this.loginResponse = loginResponse;
    }
}
