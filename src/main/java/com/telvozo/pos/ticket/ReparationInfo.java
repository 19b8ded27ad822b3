/*
 * A repair with its id, name and price, each set once at construction and read through getters.
 */
package com.telvozo.pos.ticket;

public class ReparationInfo {

    private final int id;
    private final String name;
    private final double price;

    public ReparationInfo(int id, String name, double price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
