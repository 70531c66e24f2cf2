/*
 * A click handler that logs each tap and then forwards it to the disconnected fragment's listener
 * as openRecordedImages.
 */
package app.welrera;

import android.util.Log;
import android.view.View;

public class RecordedImagesClickListener implements View.OnClickListener {

    public final WelreRaDisconnectedFragment fragment;

    public RecordedImagesClickListener(WelreRaDisconnectedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d("WELRERADisconnectedFragment", "clicked");
        // The listener is read at click time, so it sees whatever onAttach set; while it is null,
        // the click is only logged.
        WelreRaDisconnectedFragment.DisconnectedFragmentListener listener = fragment.listener;
        if (null != listener) {
            listener.openRecordedImages();
        }
    }
}
