/*
 * Google Play services connection-failure listener that forwards each ConnectionResult, unchanged,
 * to the static e6_2.a.
 */
package app.dispatch2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.e6_2;

public final class ConnectionFailureHandler implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        e6_2.a(result);
    }
}
