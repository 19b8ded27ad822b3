/*
 * A repair ticket: the chosen repair lines, the payments made for them and an activeCash value.
 */
package com.telvozo.pos.ticket;

import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The repairs chosen for a device, charged with the sale.
 */
public class RepairTicketInfo {

    /**
     * Final and returned live: JPanelTicketRepair fills it through getLines, and PrinterHelper
     * prints each line.
     */
    private final List<RepairTicketLineInfo> lines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();
    private String activeCash;

    public List<RepairTicketLineInfo> getLines() {
        return lines;
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    /**
     * Adds each line's price once, with no quantity or discount; an empty ticket totals 0.
     */
    public double getTotal() {
        double total = 0;
        for (RepairTicketLineInfo line : lines) {
            total += line.getPrice();
        }
        return total;
    }
}
