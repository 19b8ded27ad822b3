package com.telvozo.pos.ticket;

/**
 * A repair offered for a model, read from the import with the ids of its files; the new ids that
 * the database gives the model and the repair are kept beside them.
 */
public class RepairModel {

    /**
     * The ids as they are in the imported files; they never change.
     */
    private final int idModele;
    private final int idRepair;
    private final int stock;
    private final double price;
    /**
     * Zero until set, once the database has given the new ids.
     */
    private int newModele;
    private int newRepair;

    public RepairModel(int idModele, int idRepair, int stock, double price) {
        this.idModele = idModele;
        this.idRepair = idRepair;
        this.stock = stock;
        this.price = price;
    }

    public int getIdModele() {
        return idModele;
    }

    public int getIdRepair() {
        return idRepair;
    }

    public int getStock() {
        return stock;
    }

    public double getPrice() {
        return price;
    }

    public int getNewModele() {
        return newModele;
    }

    public void setNewModele(int newModele) {
        this.newModele = newModele;
    }

    public int getNewRepair() {
        return newRepair;
    }

    public void setNewRepair(int newRepair) {
        this.newRepair = newRepair;
    }
}
