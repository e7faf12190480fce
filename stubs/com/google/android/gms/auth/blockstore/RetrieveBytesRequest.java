/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore): which keys to
 * retrieve (or all of them).
 */
package com.google.android.gms.auth.blockstore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RetrieveBytesRequest {
    private final List<String> keys;
    private final boolean retrieveAll;

    private RetrieveBytesRequest(Builder builder) {
        this.keys = Collections.unmodifiableList(new ArrayList<>(builder.keys));
        this.retrieveAll = builder.retrieveAll;
    }

    public List<String> getKeys() {
        return keys;
    }

    public boolean getRetrieveAll() {
        return retrieveAll;
    }

    public static final class Builder {
        private List<String> keys = new ArrayList<>();
        private boolean retrieveAll;

        public Builder setKeys(List<String> keys) {
            this.keys = keys == null ? new ArrayList<>() : keys;
            return this;
        }

        public Builder setRetrieveAll(boolean retrieveAll) {
            this.retrieveAll = retrieveAll;
            return this;
        }

        public RetrieveBytesRequest build() {
            return new RetrieveBytesRequest(this);
        }
    }
}
