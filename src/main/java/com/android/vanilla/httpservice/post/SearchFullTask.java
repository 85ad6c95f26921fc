/*
 * Posts a caller-supplied JSON search body to the profile20 search endpoint and relays start,
 * success and failure to an optional listener. Unlike the fixed-field tasks, the body is raw text
 * handed over through setData and parsed only inside setJSONObject. For that reason setData must
 * be called before the body is built. It also supplies a lowercase shared-preference key, where
 * most sibling tasks return null.
 */
package com.android.vanilla.httpservice.post;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFullTask extends AbstractHttpServicePost {
    private static final String TAG = "Vanilla SearchFullTask ";

    private onSearchFullTaskListener mListener;

    /**
     * Starts as empty text, which does not parse as a JSON object. A task whose setData is never
     * called therefore produces a null body.
     */
    private String mJson = "";

    public interface onSearchFullTaskListener {
        void onSearchFullTaskSuccess(String result);

        void onSearchFullTaskFailure(String result);

        void onPreSearchFullTask();
    }

    public SearchFullTask(Context context) {
        // The context field is inherited from AbstractHttpServicePost and is the only field this
        // constructor sets.
        this.context = context;
    }

    public void setOnSearchFullTaskListener(onSearchFullTaskListener listener) {
        this.mListener = listener;
    }

    public void setData(String mJson) {
        this.mJson = mJson;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/search/profile20";
    }

    @Override
    protected String setSharePrefeKey() {
        // Yields "post_search_full_url"; toLowerCase uses the default locale.
        return "POST_SEARCH_FULL_URL".toLowerCase();
    }

    @Override
    protected JSONObject setJSONObject() {
        try {
            // A parse error prints a stack trace and returns null instead of a partial object.
            return new JSONObject(mJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (null != mListener) {
            mListener.onSearchFullTaskFailure(result);
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (null != mListener) {
            mListener.onSearchFullTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPreExecute() {
        if (null != mListener) {
            mListener.onPreSearchFullTask();
        }
    }

}
