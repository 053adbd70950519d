/*
 * Callback pair: onSuccess gets an untyped result, and onFailure gets the exception.
 */
package com.lanrolio.epg.net;

public interface ResponseCallBack {
    void onSuccess(Object object);

    void onFailure(Exception e);
}
