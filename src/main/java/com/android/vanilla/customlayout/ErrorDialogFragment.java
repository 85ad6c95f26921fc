/*
 * Shows an error message in an alert dialog that cannot be cancelled. The message is stored in the
 * fragment's arguments, and a dialog given through setDialog is used instead of the alert.
 * Pressing OK closes the alert and then tells the listener, if one is set.
 */
package com.android.vanilla.customlayout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.vanilla.umbrella.R;

public class ErrorDialogFragment extends DialogFragment {
    public static final String ERROR_FRAGMENT_DIALOG = "error fragment dialog";

    private Dialog mDialog;
    private ErrorDialogListener	errorDialogListener;
    public  interface ErrorDialogListener
    {
    	public void onClickOkButton();
    }
    
    /**
     * Keeps the message in the arguments bundle so the fragment can rebuild the alert when it is
     * recreated.
     */
    public static ErrorDialogFragment newInstance(String message) {

        ErrorDialogFragment frag = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }
    
    public void	setErrorDialogListener(ErrorDialogListener el)
    {
    	errorDialogListener = el;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog set with setDialog takes precedence, and the stored message is then not used.
        if (mDialog != null)
            return mDialog;

        String message = getArguments().getString("message");
        // Makes the fragment itself non-cancelable as well as the built alert.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false)
        .setPositiveButton(R.string.ok_vanila, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	dialog.dismiss();
        		if(errorDialogListener != null)
        			errorDialogListener.onClickOkButton();
            }
        })
        .create();
    }
}
