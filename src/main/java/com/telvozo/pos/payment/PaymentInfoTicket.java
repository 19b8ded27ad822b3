package com.telvozo.pos.payment;

/**
 * A payment by meal vouchers.
 */
public class PaymentInfoTicket extends PaymentInfo {

    public PaymentInfoTicket(double total, double paid) {
        super("Ticket Resto", total, paid);
    }
}
