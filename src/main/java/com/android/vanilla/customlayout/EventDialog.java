/*
 * Callbacks for dismissing or submitting a dialog by id, and for cancelling it.
 */
package com.android.vanilla.customlayout;

public interface EventDialog {
	public void onDismiss(int id);
	public void onCancel();
	public void onSubmit(int id);
}
