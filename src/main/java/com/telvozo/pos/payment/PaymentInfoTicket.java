package com.telvozo.pos.payment;

/**
 * A payment by meal vouchers, or by cheque or card, as its name says.
 */
public class PaymentInfoTicket extends PaymentInfo {

    public PaymentInfoTicket(double total, double paid) {
        // Without a name, the payment is printed as "Ticket Resto".
        super("Ticket Resto", total, paid);
    }

    /**
     * Note the order: total, then name, then paid.
     */
    public PaymentInfoTicket(double total, String name, double paid) {
        super(name, total, paid);
    }
}
