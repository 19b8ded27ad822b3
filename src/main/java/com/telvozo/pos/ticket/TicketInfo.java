/*
 * A sale ticket that holds its lines, payments and a global discount, plus its id, order number,
 * type, user, active cash and date. Totals are computed on each call and never stored:
 * getRealTotal sums the line totals, getDiscountAmount turns the discount into an amount, and
 * getTotal takes it off. The line and payment lists are handed out live, so callers can change
 * them directly as well as through the add and set methods.
 */
package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.UserInfo;
import com.telvozo.pos.payment.PaymentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A sale: its lines, its global discount ("pourcentage" of the total, or an amount) and its payments.
 */
public class TicketInfo {

    private int id;
    private int numero_order;
    private String type;
    private UserInfo user;
    private String activeCash;
    private Date date;
    /**
     * setLines replaces this list; getLine and setLine index into it and fail on an index out of
     * range.
     */
    private List<TicketLineInfo> lines = new ArrayList<>();
    private List<PaymentInfo> payments = new ArrayList<>();
    private double discount;
    private String typeDiscount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines;
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public void setLine(int index, TicketLineInfo line) {
        lines.set(index, line);
    }

    public void addLine(TicketLineInfo line) {
        lines.add(line);
    }

    public int getLinesCount() {
        return lines.size();
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments;
    }

    /**
     * Uses a new list rather than clear(), so a list taken earlier from getPayments keeps its
     * entries.
     */
    public void resetPayments() {
        payments = new ArrayList<>();
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    /**
     * @return the total before the global discount
     */
    public double getRealTotal() {
        double total = 0;
        for (TicketLineInfo line : lines) {
            // Each line total already has its own per-unit discount taken off.
            total += line.getTotal();
        }
        return total;
    }

    /**
     * @return the amount that the global discount takes off
     */
    public double getDiscountAmount() {
        // With type "pourcentage", a discount of 10 on a real total of 50 takes off 5; with any
        // other type, null included, it takes off 10 itself.
        return "pourcentage".equals(typeDiscount) ? getRealTotal() * discount / 100 : discount;
    }

    public double getTotal() {
        return getRealTotal() - getDiscountAmount();
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printDiscount() {
        return "-" + Formats.CURRENCY.formatValue(getDiscountAmount());
    }

    @Override
    public String toString() {
        // Expects date to be set; shows the order number, the date and the formatted total.
        return "N° " + numero_order + "   " + new SimpleDateFormat("dd-MM-yyyy HH:mm").format(date) + "   " + printTotal();
    }
}
