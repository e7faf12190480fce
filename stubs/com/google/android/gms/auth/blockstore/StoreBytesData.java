/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore): bytes to store and
 * their key.
 */
package com.google.android.gms.auth.blockstore;

public final class StoreBytesData {
    private final byte[] bytes;
    private final String key;

    private StoreBytesData(Builder builder) {
        this.bytes = builder.bytes;
        this.key = builder.key;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getKey() {
        return key;
    }

    public static final class Builder {
        private byte[] bytes;
        private String key = BlockstoreClient.DEFAULT_BYTES_DATA_KEY;

        public Builder setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        /** There is no cloud here: the bytes stay on the device either way. */
        public Builder setShouldBackupToCloud(boolean shouldBackupToCloud) {
            return this;
        }

        public StoreBytesData build() {
            return new StoreBytesData(this);
        }
    }
}
