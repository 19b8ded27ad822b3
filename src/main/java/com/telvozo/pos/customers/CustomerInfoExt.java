package com.telvozo.pos.customers;

/**
 * A customer of the order: nothing reads it yet.
 */
public class CustomerInfoExt {
}
