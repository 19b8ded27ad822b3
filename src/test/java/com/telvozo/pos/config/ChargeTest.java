/*
 * Drives whole sales through the payment popup on a freshly started till and checks what each step
 * leaves behind: rows in TICKETS, TICKETLINES, PAYMENTS and ORDERNUMBER, the text in the printer
 * file, the customer display and the basket. Each test builds its sale with sell, reads popups
 * through PosTest's lookups and runs every controller call on the JavaFX thread.
 */
package com.telvozo.pos.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;

import javafx.scene.Parent;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Charging the sale: payment popup, saved ticket, receipt, credit slip, customer display, drawer.
 */
class ChargeTest extends PosTest {

    /**
     * Restarts the till with the shared catalogue, opens the Accessoires category and taps each
     * named product once; a name given twice adds to the same basket line, as the single 2 x Coque
     * line shows.
     */
    static void sell(String settings, String... products) throws Exception {
        start(settings, TillTest.CATALOGUE);
        fire(TillTest.till(), "Accessoires");
        for (String product : products) {
            fire(TillTest.till(), product);
        }
    }

    static String label(Parent root, String id) throws Exception {
        return norm(fx(() -> ((Labeled) root.lookup("#" + id)).getText()));
    }

    /**
     * If several windows carry the display title, reduce keeps the last one listed; orElseThrow
     * fails when none is open.
     */
    static String display() throws Exception {
        return norm(fx(() -> Window.getWindows().stream().filter(w -> w instanceof Stage && "Afficheur client".equals(((Stage) w).getTitle()))
                .reduce((first, last) -> last).map(w -> text(w.getScene().getRoot())).orElseThrow()));
    }

    @Test
    void chargeCashAndCard() throws Exception {
        sell("machine.display=window\n", "Coque", "Coque", "Verre");
        assertEquals("Total : 33,00 € Merci", display());
        run(c::encaisser);
        Parent pay = popup();
        assertEquals("Total : 33,00 €", label(pay, "total"));
        // Cash takes the 20 typed; CB is fired with no new amount and takes the remaining 13 of
        // the 33, as the PAYMENTS check shows.
        type(pay, "amount", "20");
        fire(pay, "Espèces");
        fire(pay, "CB");
        fire(pay, "Valider");

        // The ticket is saved as order 1, so ORDERNUMBER then holds 2; the Coque line stores 20.00
        // net and 4.00 tax for two units at 12, and Verre at 9 stores 7.50 and 1.50.
        assertEquals("A Emporter " + System.getProperty("user.name") + " 1 1 33 2 1", q("SELECT CONCAT_WS(' ', TYPE, CASHIER, "
                + "ACTIVECASH IS NOT NULL, NUMERO_ORDER, TOTAL, NBRLINES, NBRPRINT) FROM TICKETS"));
        assertEquals("Coque 2 20.00 4.00|Verre 1 7.50 1.50", q("SELECT CONCAT_WS(' ', NAME, UNITS, ROUND(HTAMOUNT, 2), ROUND(TAXAMOUNT, 2)) FROM TICKETLINES"));
        assertEquals("Espece 20|CB 13", q("SELECT CONCAT_WS(' ', NAME, PAID) FROM PAYMENTS ORDER BY ID"));
        assertEquals("2", q("SELECT NUMERO FROM ORDERNUMBER"));
        String receipt = printed();
        assertTrue(receipt.contains("Digifix") && receipt.contains("Commande N° 1") && receipt.contains("2 x Coque"), receipt);
        assertTrue(receipt.matches("(?s).*TOTAL +33,00 €\nEspece +20,00 €\nCB +13,00 €.*"), receipt);
        assertEquals("|Total : ", basket());
        assertEquals(" ", display());
    }

    @Test
    void changeShownAndCancel() throws Exception {
        // Change is only shown with ticket.rendMonnaie=yes: 50 cash on a total of 12 gives 38.
        sell("ticket.rendMonnaie=yes\n", "Coque");
        run(c::encaisser);
        Parent pay = popup();
        type(pay, "amount", "50");
        fire(pay, "Espèces");
        assertEquals("Rendu : 38,00 €", label(pay, "rest"));
        fire(pay, "Annuler");
        assertEquals("0", q("SELECT COUNT(*) FROM TICKETS"));
        assertEquals("1 x Coque 12,00 €|Total : 12,00 €", basket());
    }

    @Test
    void databaseErrorShownAndBasketKept() throws Exception {
        sell("", "Coque");
        // Dropping the table makes saving the lines fail; the error dialog must name the table and
        // the basket must survive.
        DB.createStatement().execute("DROP TABLE TICKETLINES");
        run(c::encaisser);
        Parent pay = popup();
        type(pay, "amount", "12");
        fire(pay, "Espèces");
        fire(pay, "Valider");
        Parent error = popup();
        assertTrue(error != null && fx(() -> ((DialogPane) error.lookup(".dialog-pane")).getContentText()).contains("TICKETLINES"));
        run(() -> error.getScene().getWindow().hide());
        assertEquals("1 x Coque 12,00 €|Total : 12,00 €", basket());
    }

    @Test
    void creditSlipWhenVouchersCoverTheTotal() throws Exception {
        sell("", "Coque");
        // Each pass sells one Coque at 12: 5 in vouchers leaves 7 for cash, while 15 overpays by
        // 3, so only the second sale prints a credit slip of 3; the Coque fired at the end refills
        // the basket for the next pass.
        for (String amount : new String[]{"5", "15"}) {
            run(c::encaisser);
            Parent pay = popup();
            type(pay, "amount", amount);
            fire(pay, "Ticket Resto");
            fire(pay, "Espèces");
            fire(pay, "Valider");
            fire(TillTest.till(), "Coque");
        }
        assertEquals(1, printed().split("AVOIR").length - 1);
        assertTrue(printed().matches("(?s).*AVOIR.*Montant de l'avoir +3,00 €.*"));
    }

    @Test
    void zeroTotalEmptyBasketDrawerAndDisplayFile() throws Exception {
        sell("machine.display=" + HOME.resolve("display") + "\n");
        run(c::encaisser);
        assertEquals("0", q("SELECT COUNT(*) FROM TICKETS"));
        // A product at price 0; reloadProduct throws a checked exception, so it is wrapped to run
        // inside a Runnable.
        DB.createStatement().execute("INSERT INTO PRODUCTS (NAME, PRICESELL, CATEGORY, TAXCAT) VALUES ('Offert', 0, 1, '002')");
        run(() -> {
            try {
                c.reloadProduct();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        fire(TillTest.till(), "Offert");
        // The display file starts with a form feed and breaks its lines with CR LF, read in the
        // printer's encoding.
        assertEquals("\fTotal : 0,00 €\r\nMerci", norm(Files.readString(HOME.resolve("display"), Charset.forName("IBM00858"))));
        run(c::encaisser);
        // A zero total is saved straight away, without the payment popup.
        assertNull(popup());
        assertEquals("1", q("SELECT COUNT(*) FROM TICKETS"));

        // Deleting the printer file first makes the drawer command the only bytes in it.
        Files.delete(PRINTER);
        run(c::openDrawer);
        assertArrayEquals(new byte[]{0x1B, 'p', 0, 25, (byte) 250}, Files.readAllBytes(PRINTER));
    }
}
