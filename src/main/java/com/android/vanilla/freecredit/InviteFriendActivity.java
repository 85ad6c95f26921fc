/*
 * Lets the signed-in user invite a friend by email. A tap on the invite button runs
 * sendInviteToFriendProcess, which checks that the typed address is non-empty and passes
 * Tools.isEmail, then starts InviteCodeEmailFriendTask with the profile's user id. The task's
 * callbacks show the loading dialog before the request, hide it afterwards, and display either the
 * server's message text or a local fallback. Tapping the toolbar area just closes the screen.
 */
package com.android.vanilla.freecredit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.httpservice.post.InviteCodeEmailFriendTask;
import com.android.vanilla.tools.Tools;
import com.vanilla.umbrella.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendActivity extends BasicActivity {
    private Button inviteBtn;
    private EditText yourFriendEmailEdt;
    private RelativeLayout backRl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends_layout);
        initLayout();
        initLayoutMenu();
    }

    private void initLayout() {
        backRl = (RelativeLayout) findViewById(R.id.toolbar_rl_invite_friend);
        backRl.setOnClickListener(this);

        inviteBtn = (Button) findViewById(R.id.btnInviteFd);
        yourFriendEmailEdt = (EditText) findViewById(R.id.your_friend_email_editText);
        inviteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnInviteFd:
                sendInviteToFriendProcess();
                break;
            case R.id.toolbar_rl_invite_friend:
                finish();
                break;
        }

        // Runs after the switch for every click, so BasicActivity's own click handling also sees
        // the invite button, the back area and any id not listed here.
        super.onClick(v);
    }

    private void sendInviteToFriendProcess() {
        String email = yourFriendEmailEdt.getText().toString();
        // An empty field gets its own prompt before the format check, so an empty string never
        // reaches Tools.isEmail.
        if (email != null && email.length() > 0) {
            if (Tools.isEmail(email)) {
                int userId = mProfile.getUserId();
                InviteCodeEmailFriendTask inviteCodeEmailFriendTask = new InviteCodeEmailFriendTask(userId, email);
                inviteCodeEmailFriendTask.setOnInviteCodeEmailFriendTaskListener(new InviteCodeEmailFriendTask.onInviteCodeEmailFriendTaskListener() {
                    @Override
                    public void onPreInviteCodeEmailFriendTask() {
                        showDialogLoading();
                    }

                    @Override
                    public void onInviteCodeEmailFriendTaskSuccess(String result) {
                        hideDialogLoading();
                        String msg = "Success";
                        try {
                            // Reads the text at msg.content of the response; if the body is not
                            // JSON or lacks that path, the JSONException is only logged and the
                            // default text is shown.
                            JSONObject jObj = new JSONObject(result);
                            msg = jObj.getJSONObject("msg").getString("content");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showNotify(msg);
                    }

                    @Override
                    public void onInviteCodeEmailFriendTaskFailure(String result) {
                        hideDialogLoading();
                        String msg = "Failed to send invite.";
                        try {
                            JSONObject jObj = new JSONObject(result);
                            // Same parsing as the success path, falling back to a generic failure
                            // text.
                            msg = jObj.getJSONObject("msg").getString("content");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showNotify(msg);
                    }
                });
                // The listener is attached before execute, so the pre, success and failure
                // callbacks above are all in place when the task starts.
                inviteCodeEmailFriendTask.execute();
            } else {
                showNotify("Please enter valid email address.");
            }
        } else {
            showNotify("Please enter email address.");
        }
    }
}
