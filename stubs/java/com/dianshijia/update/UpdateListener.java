package com.dianshijia.update;

/**
 * Stand-in for the update library's check listener, which can't be had here. UpdateEngine calls
 * it on the main thread: onUpdateReturned with what the parser gave (possibly null), onError when
 * the check could not be fetched or parsed.
 */
public interface UpdateListener {

    void onUpdateReturned(UpdateInfo updateInfo);

    void onError(Throwable error);
}
