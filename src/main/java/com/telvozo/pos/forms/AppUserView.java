/*
 * Lets tasks read the current user and switch the shown task.
 */
package com.telvozo.pos.forms;

public interface AppUserView {

    AppUser getUser();

    void showTask(String sTaskClass);
}
