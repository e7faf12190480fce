/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore): which keys to delete.
 */
package com.google.android.gms.auth.blockstore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteBytesRequest {
    private final List<String> keys;

    private DeleteBytesRequest(Builder builder) {
        this.keys = Collections.unmodifiableList(new ArrayList<>(builder.keys));
    }

    public List<String> getKeys() {
        return keys;
    }

    public static final class Builder {
        private List<String> keys = new ArrayList<>();

        public Builder setKeys(List<String> keys) {
            this.keys = keys == null ? new ArrayList<>() : keys;
            return this;
        }

        public DeleteBytesRequest build() {
            return new DeleteBytesRequest(this);
        }
    }
}
