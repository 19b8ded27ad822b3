/*
 * Reads and writes the sale tables through one shared connection. Two package helpers carry all
 * the SQL: list binds parameters in order, maps each row with a Row and wraps failures in
 * BasicException, while execute runs an update and returns the first generated key.
 * DataLogicRepair uses them as well. Saving a ticket inserts its header first so that its id can
 * key the lines and payments; reading tickets loads the headers, then each ticket's lines.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EnteteInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Data logic of the sale: catalogue, taxes, order number and tickets.
 */
public class DataLogicSales {

    private final Connection con;

    public DataLogicSales(Connection con) {
        this.con = con;
    }

    /**
     * Maps the current row of a ResultSet to one value; any SQLException it throws is wrapped by
     * list.
     */
    interface Row<T> {
        T read(ResultSet rs) throws SQLException;
    }

    static <T> List<T> list(Connection con, String sql, Row<T> row, Object... values) throws BasicException {
        try (PreparedStatement pstmt = con.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are 1-based, so values[0] fills the first "?". The values must
                // come in the order of the placeholders.
                pstmt.setObject(i + 1, values[i]);
            }
            // The ResultSet is closed together with its statement at the end of the try.
            ResultSet rs = pstmt.executeQuery();
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                result.add(row.read(rs));
            }
            return result;
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /**
     * @return the generated key of the row inserted, or -1
     */
    static int execute(Connection con, String sql, Object... values) throws SQLException {
        // Every statement asks for generated keys. An INSERT into a table with an auto key returns
        // that new key; an UPDATE produces none, so the result is -1.
        try (PreparedStatement pstmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; i++) {
                pstmt.setObject(i + 1, values[i]);
            }
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    public List<CategoryInfo> getRootCategories() throws BasicException {
        return list(con, "SELECT ID, NAME, COLOR FROM CATEGORIES WHERE PARENTID IS NULL ORDER BY ORDER_CATEGORY, NAME",
                rs -> new CategoryInfo(rs.getInt(1), rs.getString(2), rs.getString(3)));
    }

    public List<ProductInfoExt> getProductCatalog(int category) throws BasicException {
        return list(con, "SELECT ID, NAME, PRICESELL, TAXCAT, COLOR FROM PRODUCTS WHERE CATEGORY = ? ORDER BY NAME",
                rs -> new ProductInfoExt(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getString(4), rs.getString(5)), category);
    }

    public TaxInfo getTaxById(String id) throws BasicException {
        // An unknown id leaves the list empty, and get(0) then throws IndexOutOfBoundsException.
        return list(con, "SELECT ID, RATE FROM TAXES WHERE ID = ?", rs -> new TaxInfo(rs.getString(1), rs.getDouble(2)), id).get(0);
    }

    /**
     * @return the number of the next order
     */
    public int getNumberOrder() throws BasicException {
        // Takes the first row; an empty table makes get(0) throw IndexOutOfBoundsException.
        return list(con, "SELECT NUMERO FROM ORDERNUMBER", rs -> rs.getInt(1)).get(0);
    }

    public void incrementNumber(int number) throws BasicException {
        try {
            // There is no WHERE clause, so every row of the counter table takes the new number.
            execute(con, "UPDATE ORDERNUMBER SET NUMERO = ?", number);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    /**
     * Saves the ticket with its lines and payments, and gives it its id.
     */
    public void saveTicket(TicketInfo ticket, String location) throws SQLException {
        // The generated id is stored on the ticket before the loops, because every line and
        // payment row is keyed by ticket.getId().
        ticket.setId(execute(con, "INSERT INTO TICKETS (NUMERO_ORDER, TYPE, CASHIER, ACTIVECASH, LOCATION, DATENEW, TOTAL, DISCOUNT, TYPEDISCOUNT) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", ticket.getNumero_order(), ticket.getType(), ticket.getUser().getName(),
                ticket.getActiveCash(), location, new Timestamp(ticket.getDate().getTime()), ticket.getTotal(),
                ticket.getDiscount(), ticket.getTypeDiscount()));
        // Line positions start at 0 in list order; getTickets reads the lines back sorted by this
        // column.
        int i = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            execute(con, "INSERT INTO TICKETLINES (TICKET, LINE, PRODUCT, NAME, UNITS, PRICE, DISCOUNT, LABELDISCOUNT, NOTE, TAXID, TAXRATE, HTAMOUNT, TAXAMOUNT) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ticket.getId(), i++, line.getProductID(), line.getNameProduct(),
                    line.getMultiply(), line.getPrice(), line.getDiscount(), line.getLabelDiscount(), line.getNote(),
                    line.getTaxID(), line.getTaxRate(), line.getHtAmount(), line.getTaxAmount());
        }
        for (PaymentInfo payment : ticket.getPayments()) {
            execute(con, "INSERT INTO PAYMENTS (TICKET, NAME, TOTAL, PAID) VALUES (?, ?, ?, ?)",
                    ticket.getId(), payment.getName(), payment.getTotal(), payment.getPaid());
        }
    }

    public EnteteInfo getEnteteByTicket(int id) throws BasicException {
        return list(con, "SELECT S.NAME, S.ADDRESS, S.PHONE, T.DATENEW, T.CASHIER FROM SHOP S, TICKETS T WHERE T.ID = ?",
                rs -> new EnteteInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getTimestamp(4), rs.getString(5)), id).get(0);
    }

    public void saveNbrLineAndIncrementNbrPrint(int id, int nbrLines) throws SQLException {
        // Stores the line count and adds one to the print count in a single statement.
        execute(con, "UPDATE TICKETS SET NBRLINES = ?, NBRPRINT = NBRPRINT + 1 WHERE ID = ?", nbrLines, id);
    }

    /**
     * @return the saved tickets, newest first, with their lines
     */
    public List<TicketInfo> getTickets() throws BasicException {
        // Headers only, highest id first; each ticket's lines come from a second query.
        List<TicketInfo> tickets = list(con, "SELECT ID, NUMERO_ORDER, DATENEW, DISCOUNT, TYPEDISCOUNT FROM TICKETS ORDER BY ID DESC", rs -> {
            TicketInfo ticket = new TicketInfo();
            ticket.setId(rs.getInt(1));
            ticket.setNumero_order(rs.getInt(2));
            ticket.setDate(rs.getTimestamp(3));
            ticket.setDiscount(rs.getDouble(4));
            ticket.setTypeDiscount(rs.getString(5));
            return ticket;
        });
        for (TicketInfo ticket : tickets) {
            ticket.setLines(list(con, "SELECT PRODUCT, NAME, PRICE, TAXID, TAXRATE, UNITS, DISCOUNT, NOTE, LABELDISCOUNT, HTAMOUNT, TAXAMOUNT "
                    + "FROM TICKETLINES WHERE TICKET = ? ORDER BY LINE", rs -> {
                        // Rebuilds the product from the stored id, name, price and tax id, with no
                        // colour. The stored price (column 3) and tax rate (column 5) are passed
                        // again as the line's own values, and units (column 6) as the quantity.
                        TicketLineInfo line = new TicketLineInfo(new ProductInfoExt(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getString(4), null),
                                rs.getDouble(6), rs.getDouble(3), new TaxInfo(rs.getString(4), rs.getDouble(5)), rs.getDouble(5),
                                rs.getDouble(7), rs.getString(8), rs.getString(9));
                        // The tax-free amount and the tax amount are restored from their saved
                        // columns.
                        line.setHtAmount(rs.getDouble(10));
                        line.setTaxAmount(rs.getDouble(11));
                        return line;
                    }, ticket.getId()));
        }
        return tickets;
    }
}
