/*
 * A tax identified by a string id, with its rate; both are fixed at construction.
 */
package com.telvozo.pos.ticket;

public class TaxInfo {

    private final String id;
    private final double rate;

    public TaxInfo(String id, double rate) {
        this.id = id;
        this.rate = rate;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the rate as a fraction: 0.2 for 20%
     */
    public double getRate() {
        return rate;
    }
}
