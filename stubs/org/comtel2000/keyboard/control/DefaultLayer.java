/*
 * Stand-in for the layers of the on-screen keyboard library org.comtel2000:fx-onscreen-keyboard
 * (the version served lacks KeyBoardPopup.addGlobalFocusListener()). Only the numeric block is here.
 */
package org.comtel2000.keyboard.control;

public enum DefaultLayer {
    NUMBLOCK
}
