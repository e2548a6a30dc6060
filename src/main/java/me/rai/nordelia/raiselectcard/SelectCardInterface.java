/*
 * Callback through which the adapter reports the title text of a tapped card.
 */
package me.rai.nordelia.raiselectcard;

public interface SelectCardInterface {
    void touchEvt(String text);
}
