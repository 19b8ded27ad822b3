package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.RepairTicketInfo;

/**
 * State shared between the tasks of the till.
 */
public class AppLocal {

    /** The payment popup shows the change to give back. */
    public static boolean ISRENDMONNAIE = false;
    /** The repair ticket made in the repair panel, waiting to be charged with the sale. */
    public static RepairTicketInfo ReparationTicket;
    /** The task that a "Retour" button shows. */
    public static String view_back;
    public static String view_current;
}
