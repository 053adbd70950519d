/*
 * Base for menu panels that can take focus, hide and show.
 */
package com.lanrolio.epg.mainui.menu;

public abstract class BaseContentView {

    public abstract boolean requestFocus();
    public abstract boolean hide();
    public abstract boolean show();
}
