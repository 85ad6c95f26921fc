/*
 * Posts a caller-supplied JSON search body to the newprofile20 endpoint and forwards start,
 * success and failure to an optional listener. It mirrors SearchFullTask but uses a different URL,
 * preference key and listener type. The text given to setData is parsed only in setJSONObject, so
 * it must be set before the body is requested. The start and success hooks also write debug log
 * lines under the tag "tester".
 */
package com.android.vanilla.httpservice.post;

import android.content.Context;
import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchNewPeopleTask extends AbstractHttpServicePost {
    private static final String TAG = "Vanilla SearchNewPeopleTask ";

    private onSearchNewPeopleTaskListener mListener;

    /**
     * Defaults to empty text. Parsing that fails, so without setData the body is null.
     */
    private String mJson = "";


    public SearchNewPeopleTask(Context context) {
        // Stores the context in the field inherited from the base class.
        this.context = context;
    }

    public interface onSearchNewPeopleTaskListener {
        void onSearchNewPeopleTaskSuccess(String result);

        void onSearchNewPeopleTaskFailure(String result);

        /**
         * Implementers must use this exact method name, which differs in pattern from the other
         * two callbacks.
         */
        void onPreNewPeopleFullTask();
    }

    public void setOnSearchNewPeopleTaskListener(
            onSearchNewPeopleTaskListener listener) {
        this.mListener = listener;
    }

    public void setData(String mJson) {
        this.mJson = mJson;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/search/newprofile20";
    }

    @Override
    protected String setSharePrefeKey() {
        // Lowercased with the default locale to "post_search_new_people_url".
        return "POST_SEARCH_NEW_PEOPLE_URL".toLowerCase();
    }

    @Override
    protected JSONObject setJSONObject() {
        try {
            // A JSON syntax error is printed and turned into a null body rather than a partial
            // object.
            return new JSONObject(mJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (null != mListener) {
            mListener.onSearchNewPeopleTaskFailure(result);
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        // Logged before the listener check, so this line appears even when no listener is set.
        Log.d("tester", "End");
        if (null != mListener) {
            mListener.onSearchNewPeopleTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPreExecute() {
        Log.d("tester", "Start");
        if (null != mListener) {
            mListener.onPreNewPeopleFullTask();

        }
    }

}
