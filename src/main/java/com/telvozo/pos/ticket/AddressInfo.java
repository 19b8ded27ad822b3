package com.telvozo.pos.ticket;

/**
 * Held in fields and parameters of the till that nothing reads yet.
 */
public class AddressInfo {
}
