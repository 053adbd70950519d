/*
 * Template for HTTP loaders: start builds the request, runs it through HttpEngine and passes the
 * outcome to onResponse, which produces the result.
 */
package com.lanrolio.epg.net.loader;

import com.lanrolio.epg.net.HttpEngine;

import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpLoader<Params, Result> extends Loader<Params, Result> {
    @Override
    public Result start(Params... params) {
        Request request = buildRequest(params);
        Response response = null;
        Exception exception = null;
        // Exceptions are caught here, so onResponse gets either a response or a null response
        // together with the exception.
        try {
            response = HttpEngine.getInstance().execute(request);
        } catch (Exception e) {
            exception = e;
        }
        return onResponse(response, exception);
    }

    protected abstract Request buildRequest(Params... params);

    protected abstract Result onResponse(Response response, Exception exception);
}
