/*
 * A payment whose name is always "Espece", built from its total and paid amounts.
 */
package com.telvozo.pos.payment;

public class PaymentInfoCash_original extends PaymentInfo {

    public PaymentInfoCash_original(double total, double paid) {
        super("Espece", total, paid);
    }
}
