/*
 * A sale line: the product id, product name and tax id are copied at construction, alongside the
 * quantity, unit price and per-unit discount, plus stored net and tax amounts. getTotal derives
 * the discounted amount, while the net and tax amounts are only what callers set.
 */
package com.telvozo.pos.ticket;

/**
 * A line of the sale: prices are taxes included, the discount is taken off each unit.
 */
public class TicketLineInfo {

    private final int productID;
    private final String nameProduct;
    private final String taxID;
    private final double taxRate;
    private double multiply;
    private double price;
    private double discount;
    private String note;
    private String labelDiscount;
    /**
     * Zero until setHtAmount is called; PrinterHelper.printInvoice sums these with the tax
     * amounts.
     */
    private double htAmount;
    private double taxAmount;
    private boolean next;

    public TicketLineInfo(ProductInfoExt product, double multiply, double price, TaxInfo tax, double taxRate,
            double discount, String note, String labelDiscount) {
        // Product and tax are read once here, so neither may be null, and later changes to them do
        // not reach the line.
        this.productID = product.getID();
        this.nameProduct = product.getName();
        this.taxID = tax.getId();
        // Taken from the argument rather than read from tax.
        this.taxRate = taxRate;
        this.multiply = multiply;
        this.price = price;
        this.discount = discount;
        this.note = note;
        this.labelDiscount = labelDiscount;
    }

    public int getProductID() {
        return productID;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getTaxID() {
        return taxID;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public double getMultiply() {
        return multiply;
    }

    public void setMultiply(double multiply) {
        this.multiply = multiply;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Returns the same value as getDiscount.
     */
    public double getValueDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public void setLabelDiscount(String labelDiscount) {
        this.labelDiscount = labelDiscount;
    }

    public boolean isNext() {
        return next;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * @return the amount of the line, its discount taken off
     */
    public double getTotal() {
        // Price 12, discount 2 and quantity 3 give (12 − 2) × 3 = 30.
        return (price - discount) * multiply;
    }
}
