/*
 * Holds one token string, set in the constructor and read through getToken.
 */
package com.lansalia.huisheng.login.event;

public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
