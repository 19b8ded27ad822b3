package com.telvozo.pos.printer;

/**
 * The devices of the till machine: the customer display ("window", a device file, or none).
 */
public class DeviceTicket {

    /**
     * Null or empty means no customer display: DisplayCustomer then shows nothing.
     */
    private final String display;

    public DeviceTicket(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }
}
