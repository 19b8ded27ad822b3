/*
 * Holds the cashier's name, set once at construction and read through getName.
 */
package com.telvozo.pos.forms;

/**
 * The cashier.
 */
public class UserInfo {

    private final String name;

    public UserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
