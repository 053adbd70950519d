/*
 * A base Android service whose onBind throws UnsupportedOperationException instead of returning a
 * binder.
 */
package com.lanrolio.epg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service
{
    public IBinder onBind(final Intent intent) {
        throw new UnsupportedOperationException();
    }
}
