/*
 * Shows a horizontal strip of members fetched around the user's location, and lets the current
 * user pay credits to be placed in it. onCreateView builds the list and its adapter, reads the
 * "PutMeHere" price and whether the user has already used it from the static credit lists on
 * BasicActivity, and then starts the first load. getListFavoritePutMeHere waits for a location
 * when the last one is 0,0, then fetches one page and parses it into mFavoriteMembers. When the
 * user is not in the results and PUT_ME_HERE is still true, it puts an empty placeholder entry at
 * index 0. Tapping that placeholder asks for confirmation and calls updateFavoritePutMeHere, which
 * on success clears the flag and reloads the list.
 */
package com.android.vanilla.favorite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.vanilla.FreeCreditActivity;
import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogQuestion;
import com.android.vanilla.httpservice.get.GetFavoritePutMeHereTask;
import com.android.vanilla.httpservice.post.UpdateFavoritePutMeHereTask;
import com.android.vanilla.location.LocationBasicActivity;
import com.android.vanilla.model.ObjectFreeCredit;
import com.google.android.gms.maps.GoogleMap;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.vanilla.umbrella.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteTopPanelFragment extends Fragment implements
        View.OnClickListener, HorizontalListView.OnScrollStateChangedListener, GoogleMap.OnMyLocationButtonClickListener, AdapterView.OnItemClickListener{
    private static final int AUTOLOAD_THRESHOLD = 0;
    private static final int MAX_PAGESIZE = 100;
    private ProgressDialog mDialog;

    /**
     * Page sent with each fetch; it stays 1 because no method in this class changes it.
     */
    private int mPageIndex = 1;
    /**
     * Shared with mAdapters and cleared and refilled in place, so the adapter's reference stays
     * valid; an entry with a null name at index 0 is the placeholder.
     */
    private List<FavoriteMemberEntity> mFavoriteMembers;

    private View mView;

    private HorizontalListView mListFavMembers;
    private FavoriteTopPanelAdapter mAdapters;

    /**
     * Static, so the value outlives this fragment and is shared by every instance; it is set false
     * in onCreateView or after a successful update.
     */
    public static boolean PUT_ME_HERE = true; // true until the current user has used "PutMeHere"
    /**
     * Its function id and price are sent by updateFavoritePutMeHere and its price is shown in the
     * confirmation dialog; the static initializer makes it non-null before onCreateView runs.
     */
    public static ObjectFreeCredit CREIDT;

    static {
        CREIDT = new ObjectFreeCredit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate( R.layout.fragment_favorte_gallery_layout,
                container, false);

        initView();

        // If the credit list is loaded but has no "PutMeHere" entry, CREIDT keeps whatever it held
        // before; the fallback price of 50 applies only when the list is null.
        if( BasicActivity.mListDynamicCredit != null ){
            for (ObjectFreeCredit credit : BasicActivity.mListDynamicCredit)
                if( credit.getCode().equals("PutMeHere") ){
                    CREIDT = credit;
                    break;
                }
        }
        else{
            CREIDT.setCredits(50);
        }

        // A "PutMeHere" entry in the user's own credit list means the spotlight was already
        // bought, so the placeholder is not offered.
        if( BasicActivity.mListDynamicCreditUser != null && BasicActivity.mListDynamicCreditUser.size() > 0 ){
            for( ObjectFreeCredit credit : BasicActivity.mListDynamicCreditUser ){
                if( credit.getCode().equals( "PutMeHere" ) ) {
                    PUT_ME_HERE = false;
                    break;
                }
            }
        }

        // Must follow initView, since the fetch callback fills mFavoriteMembers and notifies
        // mAdapters.
        getListFavoritePutMeHere();

        return mView;
    }

    private void initView() {
        mFavoriteMembers = new ArrayList<FavoriteMemberEntity>();
        mListFavMembers = (HorizontalListView)mView.findViewById( R.id.listViewTopSearch );

        mAdapters = new FavoriteTopPanelAdapter(getActivity(), mFavoriteMembers);

        mListFavMembers.setAdapter(mAdapters);

        // The field survives view recreation, so the progress dialog is built only once per
        // fragment instance.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getActivity().getResources().getString(R.string.fragment_favorite_dialog_getting_data));
            mDialog.setCancelable(false);
        }
        mListFavMembers.setOnScrollStateChangedListener(this);
        mListFavMembers.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {

    }

    public void getListFavoritePutMeHere() {
        Double latitude = LocationBasicActivity.lastLocation.getLatitude();
        Double longitude = LocationBasicActivity.lastLocation.getLongitude();


        // A 0,0 location is treated as no fix. The activity is asked for a location, and the
        // method calls itself again from the callback once a non-null location arrives. If the
        // activity is not a LocationBasicActivity, the cast throws and is only logged, and nothing
        // is fetched.
        if(latitude==0&&longitude==0)
        {
            try
            {
                LocationBasicActivity a = (LocationBasicActivity)getActivity();
                if(a!=null)a.getLocation ( 20L,new LocationBasicActivity.ICallback<Location, String>() {
                    @Override
                    public void onreturn(Location input1, String input2) {
                        if(input1!=null)
                        {
                            Log.e("VUmbrella", "Putmehere got location "+input1.getLatitude()+","+input1.getLongitude());
                            getListFavoritePutMeHere();
                        }
                    }
                });
            }
            catch(Exception e)
            {
                Log.e("user","Putmehere fragment was added to Activity not derived from LocationBasicActivity");
            }
            return;
        }
        // Requests page 1 with up to 100 members near the given coordinates for the current user.
        GetFavoritePutMeHereTask tasks = new GetFavoritePutMeHereTask( BasicActivity.mProfile.getUserId(), latitude, longitude, mPageIndex, MAX_PAGESIZE ); // page index = 1, page size = 100
        tasks.setGetFavoritePutMeHereListener( new GetFavoritePutMeHereTask.OnGetFavoritePutMeHereListener() {
            @Override
            public void onPreGetFavoritePutMeHere() {
            }

            @Override
            public void onGetFavoritePutMeHereSuccessfully(String content) {
                // Clearing first makes a reload replace the list instead of appending; empty
                // content leaves it empty.
                if( mFavoriteMembers != null )
                    mFavoriteMembers.clear();

                if( !TextUtils.isEmpty( content ) ){
                    JSONObject respones = null;
                    try {
                        respones = new JSONObject( content );
                        JSONArray datas = respones.getJSONArray( "model" );
                        // A JSONException stops parsing at the failing element, but the members
                        // already added are kept.
                        for( int i = 0; datas != null && i < datas.length(); i++ ){
                            JSONObject data = datas.getJSONObject( i );
                            if( data != null ){
                                FavoriteMemberEntity entity = getFavoriteMember( data );
                                mFavoriteMembers.add( entity );
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The user's own id in the results means they are already in the spotlight.
                    boolean isContainCurrentUser = false;
                    for( int i = 0; i < mFavoriteMembers.size(); i++ ){
                        if( mFavoriteMembers.get( i ).getId() == BasicActivity.mProfile.getUserId() ){
                            isContainCurrentUser = true;
                            break;
                        }
                    }

                    // Inserting at index 0 puts the placeholder first, which onItemClick relies
                    // on.
                    if( !isContainCurrentUser && PUT_ME_HERE ) // has not been "PutMeHere" yet and PUT_ME_HERE == true means current user has not point for "PutMeHere" function yet
                        mFavoriteMembers.add(0,new FavoriteMemberEntity() );
                }
                // Runs even for empty content, so the strip is redrawn empty.
                mAdapters.notifyDataSetChanged();
            }

            @Override
            public void onGetFavoritePutMeHereFailure(String mess) {
            }
        });
        tasks.execute();
    }

    public void updateFavoritePutMeHere(){
        if( BasicActivity.mProfile != null ){
            // Charges the price held in CREIDT for its function id.
            UpdateFavoritePutMeHereTask tasks = new UpdateFavoritePutMeHereTask( BasicActivity.mProfile.getUserId(), CREIDT.getFuncId(), CREIDT.getCredits() );
            tasks.setOnUpdateFavoritePutMeHereTaskListener( new UpdateFavoritePutMeHereTask.onUpdateFavoritePutMeHereTaskListener() {
                @Override
                public void onPreUpdateFavoritePutMeHereTask() {
                    mDialog.show();
                }

                @Override
                public void onUpdateFavoritePutMeHereTaskSuccess(String content) {
                    mDialog.dismiss();
                    PUT_ME_HERE = false; // "PutMeHere" function has already executed, so that we will not let users execute it again
                    // Reloading with PUT_ME_HERE now false drops the placeholder; the user appears
                    // if the server returns them.
                    getListFavoritePutMeHere();
                    ((BasicActivity)getActivity()).downloadDynamicCreditByUser(); // update credit because user has already made payable action.
                }

                @Override
                public void onUpdateFavoritePutMeHereTaskFailure(String content) {
                    mDialog.dismiss();
                    // The defaults are empty strings, so when the body cannot be parsed no dialog
                    // is shown, only the progress dialog is dismissed.
                    String code = "", message = "";
                    try {
                        JSONObject jsonObject = new JSONObject( content );
                        JSONObject msg = jsonObject.getJSONObject( "msg" );
                        code = msg.getString( "code" );
                        message = msg.getString( "content" );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only this error code opens the dialog with the server's message; any other
                    // failure just closes the progress dialog.
                    if( code.equals( "1005" ) ){
                        final MyCustomDialogQuestion dlNoEnoughCredit = new MyCustomDialogQuestion( getActivity(), null, message, "OK", "Buy Credits");
                        // onSubmit opens FreeCreditActivity and onCancel only closes the dialog.
                        dlNoEnoughCredit.setEvendialog(new EventDialog() {
                            @Override
                            public void onSubmit(int result) {
                                Intent intent = new Intent(getActivity(), FreeCreditActivity.class);
                                startActivity( intent );
                                dlNoEnoughCredit.dismiss();
                            }

                            @Override
                            public void onDismiss(int result) {

                            }

                            @Override
                            public void onCancel() {
                                dlNoEnoughCredit.dismiss();
                            }
                        });
                        dlNoEnoughCredit.show();
                    }
                }
            } );
            // Runs on the shared thread pool rather than the default serial executor.
            tasks.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }
    }

    /**
     * Keys are read in order, so a missing or mistyped key throws and leaves the rest at their
     * defaults. The partly filled entity is still returned. Example: status 1 gives online true,
     * and roleId 2 gives VIP true.
     */
    private FavoriteMemberEntity getFavoriteMember( JSONObject data ){

        FavoriteMemberEntity member = new FavoriteMemberEntity();
        try {
            member.setId(data.getInt("userId"));
            member.setName(data.getString("fullName"));
            member.setAge(data.getInt("age"));
            member.setGenderId(data.getInt("genderId"));

            String avatarUrl = data.getString("imageUrl");
            member.setAvatar_link(avatarUrl);
            int status = data.getInt("status");
            member.setOnline( status == 1 );
            int images = data.getInt("images");
            member.setNumberOfPicture(images);
            member.setVerify( data.getBoolean( "verify" ) );
            member.setVip( data.getInt( "roleId" ) == 2 ? true : false );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return member;
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onMyLocationButtonClick() {
		return false;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if( getActivity() instanceof BasicActivity ) {
            // The placeholder is recognised by a null name at index 0. Any other tap opens that
            // member's profile by id.
            if( position == 0 && mFavoriteMembers.get( 0 ).getName() == null ){
                // With CREIDT priced at 50, the message reads "cost: 50 credits".
                final MyCustomDialogQuestion dlPutMeHere = new MyCustomDialogQuestion( view.getContext(), null, "Put me in spotlight now (cost: " + CREIDT.getCredits() + " credits)", "Cancel", "OK");
                dlPutMeHere.setEvendialog( new EventDialog() {
                    @Override
                    public void onSubmit(int result) {
                        updateFavoritePutMeHere();
                        dlPutMeHere.dismiss();
                    }

                    @Override
                    public void onDismiss(int result) {

                    }

                    @Override
                    public void onCancel() {
                        dlPutMeHere.dismiss();
                    }
                } );

                dlPutMeHere.show();
                return;
            }
            ((BasicActivity) getActivity()).StartOtherProfile(mFavoriteMembers.get(position).getId());
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id. Only the first member
     * with that id is updated, and the adapter is notified only when a match is found.
     */
    public void refreshOnline( String onlineId, boolean isOnline ){
        int userId = Integer.parseInt( onlineId );

        if( mFavoriteMembers != null && mFavoriteMembers.size() > 0 ){
            for(int i = 0; i < mFavoriteMembers.size(); i++ ){
                if( userId == mFavoriteMembers.get( i ).getId() ){
                    if( isOnline )
                        mFavoriteMembers.get( i ).setOnline( true );
                    else
                        mFavoriteMembers.get( i ).setOnline( false );

                    if( mAdapters != null )
                        mAdapters.notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
