/*
 * Shows an alert dialog with one text field for a friend's email address and, on "Invite", starts
 * an InviteCodeEmailFriendTask built from the stored user ID and that address. Callers must call
 * setUserID and setDialog before the button is pressed, because the user ID is read when the task
 * is built and the task listener shows and dismisses the supplied ProgressDialog. Input that is
 * empty or fails Tools.isEmail starts no task; the field is marked with an error and shaken
 * instead.
 */
package com.android.vanilla.customlayout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.android.vanilla.httpservice.post.InviteCodeEmailFriendTask;
import com.android.vanilla.tools.AnimationUtils;
import com.android.vanilla.tools.Tools;
import com.vanilla.umbrella.R;

public class InviteCodeEmailFriendDialog extends DialogFragment {
    /**
     * Stays 0 unless setUserID is called; it is read only when Invite is clicked, so setting it
     * after the dialog is created still counts.
     */
    private int userID;
    /**
     * Must be set through setDialog before Invite is pressed, since the task callbacks call show
     * and dismiss on it without a null check.
     */
    private ProgressDialog progressDialog;
    public InviteCodeEmailFriendDialog() {
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Reuses the dialog_reset_pin layout; its field with id username is where the email is
        // typed.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_reset_pin, null);
        final EditText username = (EditText) view.findViewById(R.id.username);
        // Held in a final local so the anonymous click listener can pass it to the shake
        // animation.
        final Context mContext = getActivity();
        builder.setView(view);
        builder.setPositiveButton("Invite", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String _username = username.getText().toString().trim();
                if (_username.isEmpty() || !Tools.isEmail(_username)) {
                    username.setError(getString(R.string.error_sign_up_infor_message));
                    AnimationUtils.shake(mContext, username);
                } else {
                    InviteCodeEmailFriendTask inviteCodeEmailFriendTask = new InviteCodeEmailFriendTask(userID, _username);
                    // The progress dialog is shown when the task reports it is starting and
                    // dismissed on both success and failure; the result and error strings are not
                    // used.
                    inviteCodeEmailFriendTask.setOnInviteCodeEmailFriendTaskListener(new InviteCodeEmailFriendTask.onInviteCodeEmailFriendTaskListener() {
                        @Override
                        public void onPreInviteCodeEmailFriendTask() {
                            progressDialog.show();
                        }

                        @Override
                        public void onInviteCodeEmailFriendTaskSuccess(String result) {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onInviteCodeEmailFriendTaskFailure(String error) {
                            progressDialog.dismiss();
                        }
                    });
                    // Runs only after the listener is attached, so the task can report its start
                    // to it.
                    inviteCodeEmailFriendTask.execute();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return builder.create();
    }
}
