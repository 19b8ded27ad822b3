package com.telvozo.pos.ticket;

public class ModelInfo {

    private final int id;
    private final String name;
    private final int marque;

    public ModelInfo(int id, String name, int marque) {
        this.id = id;
        this.name = name;
        this.marque = marque;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMarque() {
        return marque;
    }

    @Override
    public String toString() {
        return name;
    }
}
