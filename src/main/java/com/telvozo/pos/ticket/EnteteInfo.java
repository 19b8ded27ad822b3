/*
 * Header data for a printed receipt: the shop name, address and phone, plus the ticket date and
 * cashier name, all set at construction.
 */
package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * The header of a receipt: the shop, and the date and cashier of the ticket.
 */
public class EnteteInfo {

    private final String name;
    private final String address;
    private final String phone;
    /**
     * PrinterHelper.header prints this value, formatted dd-MM-yyyy HH:mm, rather than the current
     * time.
     */
    private final Date date;
    private final String cashier;

    public EnteteInfo(String name, String address, String phone, Date date, String cashier) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.date = date;
        this.cashier = cashier;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public Date getDate() {
        return date;
    }

    public String getCashier() {
        return cashier;
    }
}
