package app.blockstore

import com.google.android.gms.auth.blockstore.RetrieveBytesResponse

/** What BlockstoreStore.retrieveBytes gives. */
sealed class BlockstoreResult

/** The entries Block Store holds, by key. */
class DonatedSource(val dataByKey: Map<String, RetrieveBytesResponse.BlockstoreData>) : BlockstoreResult()

/** Block Store is not available, or the retrieval failed. */
class EmptyRetrieveResult : BlockstoreResult()
