/*
 * A Fragment that declares a listener interface for handing back a connection result as a Uri. Its
 * onCreateView returns null, so the fragment has no view of its own.
 */
package com.android.vanilla.model;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ConnectionFragment extends Fragment {


    public interface OnConnectionRequestedListener {
        public void ConnectionRequested(Uri connectionRequestResult);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return null;
    }
}
