package com.dianshijia.update;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the update library's check options, which can't be had here: the check URL, the
 * headers sent with it and the parser of its answer.
 */
public class UpdateOptions {

    private final String mCheckUrl;
    private final Map<String, String> mHttpHeaders;
    private final IParser mParser;

    private UpdateOptions(Builder builder) {
        mCheckUrl = builder.mCheckUrl;
        mHttpHeaders = builder.mHttpHeaders;
        mParser = builder.mParser;
    }

    String getCheckUrl() {
        return mCheckUrl;
    }

    Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    IParser getParser() {
        return mParser;
    }

    public static class Builder {
        private String mCheckUrl;
        private final Map<String, String> mHttpHeaders = new HashMap<>();
        private IParser mParser;

        public Builder(Context context) {
        }

        public Builder checkUrl(String checkUrl) {
            mCheckUrl = checkUrl;
            return this;
        }

        /**
         * Adds to the headers given before; a later value of the same name wins.
         */
        public Builder addHttpHeaders(Map<String, String> headers) {
            if (headers != null) {
                mHttpHeaders.putAll(headers);
            }
            return this;
        }

        public Builder setParser(IParser parser) {
            mParser = parser;
            return this;
        }

        public UpdateOptions build() {
            return new UpdateOptions(this);
        }
    }
}
