/*
 * Dialog controller that collects payments against a total. Each payment button calls pay with a
 * means name; pay adds a PaymentInfo to the list and a text row, then refresh recomputes what
 * remains or the change to give. valider closes only once nothing remains, and it alone sets the
 * result flag to true.
 */
package com.telvozo.controllers;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash_original;
import com.telvozo.pos.payment.PaymentInfoTicket;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Takes the payments of a total: the amount typed (or what remains) for each means of payment.
 */
public class popUpPaymentController {

    @FXML
    Label total;
    @FXML
    TextField amount;
    @FXML
    ListView<String> payments;
    @FXML
    Label rest;
    private Stage stage;
    private double totalToPay;
    private final List<PaymentInfo> paymentList = new ArrayList<>();
    /**
     * The array refers to paymentList itself, so after annuler it still carries any payments
     * already added, with the flag false.
     */
    private Object[] result = {paymentList, false};

    public void init(double total, Stage stage, DataLogicSales dlSales, Scene scene, boolean option) {
        this.stage = stage;
        this.totalToPay = total;
        this.total.setText("Total : " + Formats.CURRENCY.formatValue(total));
        refresh();
    }

    private double remaining() {
        double remaining = totalToPay;
        for (PaymentInfo payment : paymentList) {
            remaining -= payment.getTotal();
        }
        // Rounds to cents so that float residue cannot leave a tiny remainder: 10 - 3.33 - 3.33 -
        // 3.34 gives 0 rather than a value a hair off zero.
        return Math.round(remaining * 100) / 100.0;
    }

    private void refresh() {
        double change = 0;
        for (PaymentInfo payment : paymentList) {
            change += payment.getChange();
        }
        if (remaining() > 0) {
            rest.setText("Reste à payer : " + Formats.CURRENCY.formatValue(remaining()));
        } else {
            // With nothing left to pay, the change line appears only when ISRENDMONNAIE is on and
            // the payments report some change.
            rest.setText(AppLocal.ISRENDMONNAIE && change > 0 ? "Rendu : " + Formats.CURRENCY.formatValue(change) : "");
        }
        amount.clear();
    }

    /**
     * Adds a payment of the amount typed, or of what remains; it settles at most what remains.
     */
    private void pay(String name) {
        double remaining = remaining();
        // Once the total is covered, further payment buttons do nothing.
        if (remaining <= 0) {
            return;
        }
        double paid = amount.getText().isBlank() ? remaining : popUpOptionController.parse(amount);
        // A payment never settles more than remains: with 7.50 left and 10 typed, settled is 7.50
        // and paid is 10. The list row shows the paid amount.
        double settled = Math.min(paid, remaining);
        switch (name) {
            case "Espece":
                paymentList.add(new PaymentInfoCash_original(settled, paid));
                break;
            case "Ticket Resto":
                paymentList.add(new PaymentInfoTicket(settled, paid));
                break;
            // cheque and CB land here, kept as a ticket-type payment under their own name.
            default:
                paymentList.add(new PaymentInfoTicket(settled, name, paid));
        }
        payments.getItems().add(name + "   " + Formats.CURRENCY.formatValue(paid));
        refresh();
    }

    @FXML
    void espece() {
        pay("Espece");
    }

    @FXML
    void ticketResto() {
        pay("Ticket Resto");
    }

    @FXML
    void cheque() {
        pay("cheque");
    }

    @FXML
    void cb() {
        pay("CB");
    }

    @FXML
    void valider() {
        if (remaining() <= 0) {
            result = new Object[]{paymentList, true};
            stage.close();
        }
    }

    @FXML
    void annuler() {
        stage.close();
    }

    /**
     * @return the payments, and whether they were confirmed
     */
    public Object[] getResult() {
        return result;
    }
}
