/*
 * Builds receipts, credit slips and invoices as text rows of WIDTH columns, then sends them to the
 * printer device file as raw ESC/POS bytes. Each print method starts from header and appends
 * amount rows through row, and through lines for the sale lines. It then hands the text to print,
 * which wraps it between INIT and CUT and passes it to send. The device path is read once from the
 * settings file in the user's home directory, when the helper is created.
 */
package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Prints on the ESC/POS receipt printer whose device file "machine.printer" names, in code page 858.
 * With no printer set, nothing is printed.
 */
public class PrinterHelper {

    static final Charset CHARSET = Charset.forName("IBM00858");
    /**
     * ESC @ resets the printer, then ESC t selects its character table, which has to match CHARSET
     * for accented letters to print right.
     */
    private static final byte[] INIT = {0x1B, '@', 0x1B, 't', 19};
    /**
     * Three line feeds follow the text before GS V cuts the paper.
     */
    private static final byte[] CUT = {'\n', '\n', '\n', 0x1D, 'V', 1};
    /**
     * ESC p pulses the cash drawer connector; it is sent alone, with no init or cut.
     */
    private static final byte[] DRAWER_KICK = {0x1B, 'p', 0, 25, (byte) 250};
    /**
     * Characters per printed line, used for right-aligned amounts and for the dashed rules.
     */
    private static final int WIDTH = 42;

    private final String printer;
    /**
     * Set by printCaisseTickets to the ticket lines plus the repair lines; zero until the first
     * receipt.
     */
    private int nombreLignes;

    public PrinterHelper() {
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "pro_digifix.properties"));
        config.load();
        printer = config.getProperty("machine.printer");
    }

    private void send(byte[]... parts) {
        // With no printer set, every print and drawer call does nothing.
        if (printer == null || printer.isEmpty()) {
            return;
        }
        // Opened in append mode, with all parts written through one stream, so init, text and cut
        // go out together; an IOException is logged and not thrown.
        try (OutputStream out = new FileOutputStream(printer, true)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        } catch (IOException e) {
            Logger.getLogger(PrinterHelper.class.getName()).log(Level.WARNING, null, e);
        }
    }

    private void print(StringBuilder text) {
        send(INIT, text.toString().getBytes(CHARSET), CUT);
    }

    private static void row(StringBuilder text, String left, double amount) {
        String right = Formats.CURRENCY.formatValue(amount);
        // Pads so the amount ends at column WIDTH: a 5-character label and a 7-character amount
        // get 42 - 5 - 7 = 30 spaces. A label that is too long still gets one space, and the row
        // runs past WIDTH.
        text.append(left).append(" ".repeat(Math.max(1, WIDTH - left.length() - right.length()))).append(right).append('\n');
    }

    private static StringBuilder header(EnteteInfo entete, String title) {
        StringBuilder text = new StringBuilder();
        text.append(entete.getName()).append('\n').append(entete.getAddress()).append("\nTel : ").append(entete.getPhone()).append("\n\n");
        text.append(title).append("\nDate : ").append(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(entete.getDate()));
        text.append("\nCaissier : ").append(entete.getCashier()).append('\n').append("-".repeat(WIDTH)).append('\n');
        return text;
    }

    private static void lines(StringBuilder text, TicketInfo ticket) {
        for (TicketLineInfo line : ticket.getLines()) {
            // Prints the gross price × quantity, and the discount row below takes off discount ×
            // quantity: price 10, discount 2 and quantity 3 print 30 and -6, which add up to the
            // line total 24.
            row(text, Formats.DOUBLE.formatValue(line.getMultiply()) + " x " + line.getNameProduct(), line.getPrice() * line.getMultiply());
            if (line.getDiscount() > 0) {
                row(text, "   " + (line.getLabelDiscount() == null ? "Remise" : line.getLabelDiscount()), -line.getDiscount() * line.getMultiply());
            }
        }
        if (ticket.getDiscount() > 0) {
            row(text, "Promotion globale", -ticket.getDiscountAmount());
        }
    }

    /**
     * Prints the receipt of the order: its repairs, its lines, the total and the payments.
     */
    public void printCaisseTickets(int numero, TicketInfo ticket, RepairTicketInfo repairTicket, EnteteInfo entete) {
        StringBuilder text = header(entete, "Commande N° " + numero);
        double total = ticket.getTotal();
        // Copied, so adding the repair payments below leaves the ticket's own list unchanged.
        List<PaymentInfo> payments = new ArrayList<>(ticket.getPayments());
        nombreLignes = ticket.getLinesCount();
        if (repairTicket != null) {
            for (RepairTicketLineInfo line : repairTicket.getLines()) {
                row(text, "Réparation " + line.getName(), line.getPrice());
            }
            total += repairTicket.getTotal();
            payments.addAll(repairTicket.getPayments());
            nombreLignes += repairTicket.getLines().size();
        }
        lines(text, ticket);
        text.append("-".repeat(WIDTH)).append('\n');
        row(text, "TOTAL", total);
        double change = 0;
        for (PaymentInfo payment : payments) {
            row(text, payment.getName(), payment.getPaid());
            // Sums paid − total of each payment, so an underpaid payment lowers the change: paid
            // 50 against 45 gives 5.
            change += payment.getChange();
        }
        if (change > 0) {
            row(text, "Rendu", change);
        }
        print(text);
    }

    /**
     * @return the number of order lines in the last receipt printed
     */
    public int getNombreLignesInCommande() {
        return nombreLignes;
    }

    /**
     * Prints a credit slip of the amount that meal vouchers paid over the total.
     */
    public void printAvoir(double amount, EnteteInfo entete) {
        StringBuilder text = header(entete, "AVOIR");
        row(text, "Montant de l'avoir", amount);
        print(text);
    }

    /**
     * Prints the invoice of a saved ticket: its lines, net, tax and total amounts.
     */
    public void printInvoice(TicketInfo ticket, EnteteInfo entete) {
        StringBuilder text = header(entete, "FACTURE - Commande N° " + ticket.getNumero_order());
        lines(text, ticket);
        double ht = 0;
        double tax = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            // Net and tax come from the amounts stored on each line, not recomputed here; the TTC
            // row uses the ticket total.
            ht += line.getHtAmount();
            tax += line.getTaxAmount();
        }
        text.append("-".repeat(WIDTH)).append('\n');
        row(text, "Total HT", ht);
        row(text, "TVA", tax);
        row(text, "Total TTC", ticket.getTotal());
        print(text);
    }

    public void openCashDrawer() {
        send(DRAWER_KICK);
    }
}
