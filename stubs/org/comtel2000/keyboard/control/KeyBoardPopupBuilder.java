/*
 * Stand-in for the builder of the on-screen keyboard library org.comtel2000:fx-onscreen-keyboard:
 * only the calls of the till.
 */
package org.comtel2000.keyboard.control;

import java.util.Locale;

public class KeyBoardPopupBuilder {

    private KeyBoardPopupBuilder() {
    }

    public static KeyBoardPopupBuilder create() {
        return new KeyBoardPopupBuilder();
    }

    /**
     * The locale is ignored in this stub, unlike the library builder, which sets the keyboard
     * locale.
     */
    public KeyBoardPopupBuilder initLocale(Locale locale) {
        return this;
    }

    public KeyBoardPopupBuilder layer(DefaultLayer layer) {
        return this;
    }

    public KeyBoardPopup build() {
        return new KeyBoardPopup();
    }
}
