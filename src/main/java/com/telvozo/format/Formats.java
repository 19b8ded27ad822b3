/*
 * Three shared French-locale formatters: currency, whole numbers and decimals. formatValue turns
 * null into an empty string and passes any other value to NumberFormat, which formats numbers;
 * CURRENCY turns 7.0 into seven euros with a decimal comma.
 */
package com.telvozo.format;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display formats of amounts and quantities.
 */
public class Formats {

    public static final Formats CURRENCY = new Formats(NumberFormat.getCurrencyInstance(Locale.FRANCE));
    public static final Formats INT = new Formats(NumberFormat.getIntegerInstance(Locale.FRANCE));
    public static final Formats DOUBLE = new Formats(NumberFormat.getNumberInstance(Locale.FRANCE));

    private final NumberFormat format;

    private Formats(NumberFormat format) {
        this.format = format;
    }

    public String formatValue(Object value) {
        return value == null ? "" : format.format(value);
    }
}
