/*
 * Reads and writes the repair tables through its one connection, using the list and execute
 * helpers of DataLogicSales. Brands lead to models, and models to their repairs with price and
 * stock. Saving a repair ticket records its lines and payments and takes one unit of stock per
 * line. Read failures come out as BasicException, write failures as raw SQLException.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueInfo;
import com.telvozo.pos.ticket.ModelInfo;
import com.telvozo.pos.ticket.RepairTicketInfo;
import com.telvozo.pos.ticket.RepairTicketLineInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Data logic of the repairs: brands, models, the repairs of a model and their stock, repair tickets.
 */
public class DataLogicRepair {

    private final Connection con;

    public DataLogicRepair(Connection con) {
        this.con = con;
    }

    public List<MarqueInfo> getMarques() throws BasicException {
        return DataLogicSales.list(con, "SELECT ID, MARQUENAME, TYPE FROM MARQUE ORDER BY MARQUENAME",
                rs -> new MarqueInfo(rs.getInt(1), rs.getString(2), rs.getString(3)));
    }

    public List<ModelInfo> getModels(int marque) throws BasicException {
        // Only the models of the given brand id, sorted by name.
        return DataLogicSales.list(con, "SELECT ID, MODELENAME, MARQUE FROM MODELE WHERE MARQUE = ? ORDER BY MODELENAME",
                rs -> new ModelInfo(rs.getInt(1), rs.getString(2), rs.getInt(3)), marque);
    }

    /**
     * @param modele a model, or null for the repairs of every model named with their brand and model
     */
    public List<RepairTicketLineInfo> getRepairs(Integer modele) throws BasicException {
        // The model is bound twice, once for each "?" of "? IS NULL OR RM.MODELEID = ?": null
        // matches every row, while 3 keeps only model 3. The price is the per-model price when one
        // is set, else the repair's base price.
        return DataLogicSales.list(con, "SELECT RM.ID, " + (modele == null ? "CONCAT(MA.MARQUENAME, ' / ', MO.MODELENAME, ' / ', R.NAME)" : "R.NAME")
                + ", COALESCE(RM.PRICE, R.PRICE), RM.STOCK FROM REPAIRMODELE RM JOIN REPARATION R ON R.ID = RM.REPARATIONID "
                + "JOIN MODELE MO ON MO.ID = RM.MODELEID JOIN MARQUE MA ON MA.ID = MO.MARQUE "
                + "WHERE ? IS NULL OR RM.MODELEID = ? ORDER BY MA.MARQUENAME, MO.MODELENAME, R.NAME",
                rs -> new RepairTicketLineInfo(rs.getInt(1), rs.getString(2), rs.getDouble(3), rs.getInt(4)), modele, modele);
    }

    public void addStock(int repairModele, int quantity) throws SQLException {
        // The addition happens in SQL on the stored value, so no prior read is needed.
        DataLogicSales.execute(con, "UPDATE REPAIRMODELE SET STOCK = STOCK + ? WHERE ID = ?", quantity, repairModele);
    }

    /**
     * @return the saved repair tickets, newest first: date, repairs and total
     */
    public List<String> getPlanning() throws BasicException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // The left join keeps each ticket, and grouping by ticket merges its repair names in line
        // order, separated by commas.
        return DataLogicSales.list(con, "SELECT T.DATENEW, GROUP_CONCAT(L.NAME ORDER BY L.LINE SEPARATOR ', '), T.TOTAL FROM REPAIRTICKETS T "
                + "LEFT JOIN REPAIRLINES L ON L.REPAIRTICKET = T.ID GROUP BY T.ID, T.DATENEW, T.TOTAL ORDER BY T.DATENEW DESC, T.ID DESC",
                rs -> format.format(rs.getTimestamp(1)) + "   " + rs.getString(2) + "   " + Formats.CURRENCY.formatValue(rs.getDouble(3)));
    }

    /**
     * Saves the repair ticket with its lines and payments; each repair used leaves the stock.
     */
    public void saveRepair(RepairTicketInfo ticket, String location) throws SQLException {
        // The ticket goes in first because its generated key is the id that every line and payment
        // row refers to.
        int id = DataLogicSales.execute(con, "INSERT INTO REPAIRTICKETS (DATENEW, ACTIVECASH, LOCATION, TOTAL) VALUES (?, ?, ?, ?)",
                new Timestamp(System.currentTimeMillis()), ticket.getActiveCash(), location, ticket.getTotal());
        // Line numbers start at 0 and follow the list order; getPlanning sorts the names by them.
        int i = 0;
        for (RepairTicketLineInfo line : ticket.getLines()) {
            DataLogicSales.execute(con, "INSERT INTO REPAIRLINES (REPAIRTICKET, LINE, REPAIRMODELE, NAME, PRICE) VALUES (?, ?, ?, ?, ?)",
                    id, i++, line.getId(), line.getName(), line.getPrice());
            // One unit of stock leaves per line, so two lines for the same repair take two.
            DataLogicSales.execute(con, "UPDATE REPAIRMODELE SET STOCK = STOCK - 1 WHERE ID = ?", line.getId());
        }
        for (PaymentInfo payment : ticket.getPayments()) {
            DataLogicSales.execute(con, "INSERT INTO PAYMENTS (REPAIRTICKET, NAME, TOTAL, PAID) VALUES (?, ?, ?, ?)",
                    id, payment.getName(), payment.getTotal(), payment.getPaid());
        }
    }
}
