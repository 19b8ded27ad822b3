/*
 * Wraps the UserInfo of the cashier the till runs under.
 */
package com.telvozo.pos.forms;

public class AppUser {

    private final UserInfo userInfo;

    public AppUser(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
