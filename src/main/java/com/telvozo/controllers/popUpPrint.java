/*
 * Dialog controller that lists every saved ticket, newest first, read through the DataLogicSales
 * bean. valider hands the selected ticket to choose, which subclasses override, and then closes;
 * with no selection it does nothing. The result starts as a null ticket and false, and only choose
 * changes it.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketInfo;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/**
 * Lists the saved tickets to recall one.
 */
public class popUpPrint {

    @FXML
    ListView<TicketInfo> tickets;
    protected Stage stage;
    protected DataLogicSales dlSales;
    private Object[] result = {null, false};

    public void init(Stage stage, AppView app) throws BasicException {
        this.stage = stage;
        // The bean is looked up by class name, so the application builds it once and hands every
        // caller the same instance.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.pos.forms.DataLogicSales");
        tickets.getItems().setAll(dlSales.getTickets());
    }

    protected void choose(TicketInfo ticket) {
        result = new Object[]{ticket, true};
    }

    @FXML
    void valider() {
        TicketInfo ticket = tickets.getSelectionModel().getSelectedItem();
        if (ticket != null) {
            choose(ticket);
            stage.close();
        }
    }

    @FXML
    void annuler() {
        stage.close();
    }

    /**
     * @return the ticket chosen, and whether one was
     */
    public Object[] getResult() {
        return result;
    }
}
