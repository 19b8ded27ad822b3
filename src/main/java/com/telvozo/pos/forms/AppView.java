/*
 * Gives tasks the shared services: data logic beans by class name, settings, ticket device, user
 * view, cash session and location.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.printer.DeviceTicket;

/**
 * What the program hands to its tasks.
 */
public interface AppView {

    Object getBean(String beanClass) throws BasicException;

    AppConfig getProperties();

    DeviceTicket getDeviceTicket();

    AppUserView getAppUserView();

    String getActiveCashIndex();

    String getInventoryLocation();
}
