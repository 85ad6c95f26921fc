package com.android.vanilla.abstractactivity;

import android.support.v4.app.Fragment;

/**
 * Fragment base whose loading dialog is the host BasicActivity's; both calls do nothing once the
 * fragment is detached or the host is another kind of activity.
 */
public class BasicFragment extends Fragment {

	public void showDialogLoading() {
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).showDialogLoading();
		}
	}

	public void hideDialogLoading() {
		if (getActivity() instanceof BasicActivity) {
			((BasicActivity) getActivity()).hideDialogLoading();
		}
	}
}
