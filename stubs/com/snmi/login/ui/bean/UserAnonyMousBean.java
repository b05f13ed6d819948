// Stand-in for the maker's sign-in library, which is not served: the device registration answer,
// read by Gson from the server's JSON.
package com.snmi.login.ui.bean;

public class UserAnonyMousBean {
    private int code;
    private String token;
    private String userid;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }
}
