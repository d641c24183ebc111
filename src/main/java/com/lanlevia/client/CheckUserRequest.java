/*
 * Holds the user name and password that RemoteActivationService.checkUser sends in the CheckUser
 * service call.
 */
package com.lanlevia.client;

import com.lanlevia.core.service.Request;

public class CheckUserRequest extends Request {

    private String username;
    private String password;

    public CheckUserRequest(String username, String password){
        this.username = username;
        this.password = password;
    }

    public String getPassword(){
        return password;
    }

    public String getUsername(){
        return username;
    }
}
