package com.telvozo.pos.payment;

/**
 * A payment by cheque or card, as its name says.
 */
public class PaymentInfoTicket_1 extends PaymentInfo {

    public PaymentInfoTicket_1(double total, String name, double paid) {
        super(name, total, paid);
    }
}
