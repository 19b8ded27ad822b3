package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * A repair offered for a model (a row of REPAIRMODELE) with its stock, and a line of the repair ticket once chosen.
 */
public class RepairTicketLineInfo {

    private final int id;
    private final String name;
    private final double price;
    /**
     * Stock is only displayed, through toString.
     */
    private final int stock;

    public RepairTicketLineInfo(int id, String name, double price, int stock) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.stock = stock;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // The repair list of the panel shows this text: name, price and stock.
        return name + "   " + Formats.CURRENCY.formatValue(price) + "   stock : " + stock;
    }
}
