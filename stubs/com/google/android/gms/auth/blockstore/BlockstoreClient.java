/*
 * Stand-in for Play services Block Store (play-services-auth-blockstore): the client interface;
 * Blockstore.getClient() gives one that stores in the app's own storage.
 */
package com.google.android.gms.auth.blockstore;

import com.google.android.gms.tasks.Task;

public interface BlockstoreClient {
    /** The key bytes are stored under when StoreBytesData names none. */
    String DEFAULT_BYTES_DATA_KEY = "com.google.android.gms.auth.blockstore.DEFAULT_BYTES_DATA_KEY";

    /** Stores the bytes under their key; the Task gives the number of bytes stored. */
    Task<Integer> storeBytes(StoreBytesData storeBytesData);

    Task<RetrieveBytesResponse> retrieveBytes(RetrieveBytesRequest retrieveBytesRequest);

    /** The Task gives whether anything was deleted. */
    Task<Boolean> deleteBytes(DeleteBytesRequest deleteBytesRequest);

    Task<Boolean> isEndToEndEncryptionAvailable();
}
