/*
 * Reuses the ticket list of popUpPrint, but on validation it prints the chosen ticket's invoice
 * instead of recording it. Its result therefore keeps the initial null ticket and false flag.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.stage.Stage;

/**
 * Lists the saved tickets and prints the invoice of the one chosen.
 */
public class popUpInvoiceController extends popUpPrint {

    @Override
    public void init(Stage stage, AppView app) {
        try {
            super.init(stage, app);
        } catch (BasicException e) {
            // A failure to read the tickets is logged, not rethrown.
            Logger.getLogger(popUpInvoiceController.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    @Override
    protected void choose(TicketInfo ticket) {
        try {
            // The shop and ticket header is read by ticket id before printing; if that read fails,
            // it is logged and nothing is printed.
            new PrinterHelper().printInvoice(ticket, dlSales.getEnteteByTicket(ticket.getId()));
        } catch (BasicException e) {
            Logger.getLogger(popUpInvoiceController.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
