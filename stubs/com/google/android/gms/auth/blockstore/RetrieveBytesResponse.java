/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore): the retrieved data,
 * key to BlockstoreData.
 */
package com.google.android.gms.auth.blockstore;

import java.util.Collections;
import java.util.Map;

public final class RetrieveBytesResponse {
    private final Map<String, BlockstoreData> blockstoreDataMap;

    RetrieveBytesResponse(Map<String, BlockstoreData> blockstoreDataMap) {
        this.blockstoreDataMap = Collections.unmodifiableMap(blockstoreDataMap);
    }

    public Map<String, BlockstoreData> getBlockstoreDataMap() {
        return blockstoreDataMap;
    }

    /**
     * Holds only the bytes here; the library's BlockstoreData also has getKey().
     */
    public static final class BlockstoreData {
        private final byte[] bytes;

        BlockstoreData(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }
}
