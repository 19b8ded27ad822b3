package com.telvozo.basic;

/**
 * Checked exception of the data layer: wraps the SQLException that a query raised.
 */
public class BasicException extends Exception {

    /**
     * Keeps the failure as its cause; getBean also wraps reflection errors with it.
     */
    public BasicException(Throwable cause) {
        super(cause);
    }
}
