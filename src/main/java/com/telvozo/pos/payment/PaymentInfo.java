package com.telvozo.pos.payment;

/**
 * A payment: the amount it settles (total) and what the customer gave (paid).
 */
public abstract class PaymentInfo {

    private final String name;
    /**
     * Total is fixed at construction; only paid can change, through setPaid.
     */
    private final double total;
    private double paid;

    protected PaymentInfo(String name, double total, double paid) {
        this.name = name;
        this.total = total;
        this.paid = paid;
    }

    public String getName() {
        return name;
    }

    public double getTotal() {
        return total;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }

    /**
     * @return what is given back
     */
    public double getChange() {
        // Example: total 20 and paid 50 give 30. It is negative when less than the total was paid.
        return paid - total;
    }
}
