/*
 * Picks CollectionDialogFragment's mode: channel or programme introduction.
 */
package com.lanrolio.epg.dialog.collection;

public enum CollectionEnum {
    CHANNEL,
    PROGRAMME;
}
