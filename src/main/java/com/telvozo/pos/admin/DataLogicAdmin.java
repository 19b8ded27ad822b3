package com.telvozo.pos.admin;

import java.sql.Connection;

/**
 * Data logic of the administration: nothing calls it yet.
 */
public class DataLogicAdmin {

    /**
     * Takes the connection so that StartPOS.getBean can build it by reflection.
     */
    public DataLogicAdmin(Connection con) {
    }
}
