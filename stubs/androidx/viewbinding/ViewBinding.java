// Stand-in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, which only
// Google's Maven serves): the interface the hand-written bindings implement.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
