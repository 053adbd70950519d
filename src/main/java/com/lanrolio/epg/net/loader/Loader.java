/*
 * Base contract: start takes typed parameters and returns the loaded result.
 */
package com.lanrolio.epg.net.loader;

public abstract class Loader<Params, Result> {
    public abstract Result start(Params... params);
}
