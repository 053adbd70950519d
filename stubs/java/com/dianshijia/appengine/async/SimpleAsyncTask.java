package com.dianshijia.appengine.async;

import android.os.AsyncTask;

import com.dianshijia.appengine.log.Logger;

/**
 * Stand-in for the app-engine library's background task, which can't be had here.
 * doInBackgroundSafely runs on a worker thread and onPostExecuteSafely on the main thread with its
 * result; an exception in either is caught and logged. A failed background step hands null on.
 */
public abstract class SimpleAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    private static final String TAG = "SimpleAsyncTask";

    protected abstract Result doInBackgroundSafely() throws Exception;

    protected void onPostExecuteSafely(Result result) throws Exception {
    }

    @Override
    protected final Result doInBackground(Void... params) {
        try {
            return doInBackgroundSafely();
        } catch (Throwable e) {
            Logger.e(TAG, "doInBackgroundSafely", e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        try {
            onPostExecuteSafely(result);
        } catch (Throwable e) {
            Logger.e(TAG, "onPostExecuteSafely", e);
        }
    }
}
