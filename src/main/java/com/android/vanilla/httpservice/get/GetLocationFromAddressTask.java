/*
 * Runs as a platform AsyncTask: the background step takes string arguments and yields an Address,
 * which onPostExecute passes to the listener from setListener.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

public class GetLocationFromAddressTask extends AsyncTask<String, Void, Address> {
    public interface GetLocationFrromAddressTaskListener{
        public void onGetLocationFrromAddressTaskListener(Address address);
    }
    public void setListener(GetLocationFrromAddressTaskListener listener){
        this.listener = listener;
    }
    private Context localContext;
    private GetLocationFrromAddressTaskListener listener;
    public GetLocationFromAddressTask(final Context localContext){
        this.localContext = localContext;
    }
    /**
     * Runs on the main thread after the background step. The listener is called without a null
     * check, so setListener must be called before the task finishes.
     */
    @Override
    protected void onPostExecute(Address location){
        listener.onGetLocationFrromAddressTaskListener(location);
    }

    @Override
    protected Address doInBackground(String... strings) {
        return null;
    }
}
