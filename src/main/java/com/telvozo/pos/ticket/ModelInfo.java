package com.telvozo.pos.ticket;

/**
 * A model of a brand; the brand is the MarqueInfo whose models hold it.
 */
public class ModelInfo {

    private final int id;
    private final String name;

    public ModelInfo(int id, String name, int marque) {
        this.id = id;
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The model list of the repair panel shows this text.
        return name;
    }
}
