/*
 * Drives a search-filter screen: it builds the choice lists and rows, loads the user's saved
 * filter from the server and writes it into the views, and can post the edited filter back. Each
 * resume calls downloadSetting(), whose response goes to mGetEventDownload. That listener applies
 * the response only while mForceUpdate is true, so a refetch does not overwrite edits the user has
 * not saved. download() reads every view into a JSON body and sends it with
 * LoadDataSettingSearchTask. On success, mEventDownload sets mForceUpdate and forceCloseActivity
 * and refetches, and because isSubmit is already true that refetch caches the settings and
 * finishes the activity.
 */
package com.android.vanilla;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.customlayout.CustomScrollView;
import com.android.vanilla.customlayout.EventDialog;
import com.android.vanilla.customlayout.MyCustomDialogGoogleMap;
import com.android.vanilla.customlayout.MySliderbarAge;
import com.android.vanilla.customlayout.MySliderbarSearchShowValue;
import com.android.vanilla.httpservice.post.GetTask;
import com.android.vanilla.httpservice.post.LoadDataSettingSearchTask;
import com.android.vanilla.myprofile.MyListChoosePopup;
import com.android.vanilla.myprofile.MySilderPopup;
import com.android.vanilla.myprofile.ObjectLayoutTool;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.vanilla.umbrella.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clicks on the submit button, the option rows and the online toggle are registered with this
 * activity but handled by BasicActivity's onClick. This class only supplies the data, listeners
 * and popups those clicks use.
 */
public class SearchTempActivity extends BasicActivity {
    private static final String TAG = "Vanilla SearchActivity";
    /**
     * Holds the settings fetch. downloadSetting() replaces it on every call, so only the newest
     * request is referenced here.
     */
    private GetTask mGetDataDownload;
    /**
     * When non-null, its city is what download() sends, in place of the text parsed from the
     * location row, and its dismissal updates that row.
     */
    private MyCustomDialogGoogleMap mDlgMap;
    private LoadDataSettingSearchTask mDatadownload;
    /**
     * Set only after a save succeeds, so the next applied fetch result closes the screen.
     */
    private boolean forceCloseActivity;

    /**
     * Receives the saved search settings. Only the first response after mForceUpdate is set is
     * written into the views.
     */
    private GetTask.OnGetListener mGetEventDownload = new GetTask.OnGetListener() {
        @Override
        public void onPreGet() {
        }

        @Override
        public void onGetSuccessfully(String response, int status) {
            // The loading dialog is hidden for every response, including the ones that are ignored
            // below.
            hideDialogLoading();
            if (!mForceUpdate) {
                return;
            }
            // Cleared before parsing, so later refetches from onResume are ignored even if this
            // parse fails part way.
            mForceUpdate = false;
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.has("model")) {
                    // The "model" value is parsed as an array and every element is applied in
                    // turn, so when there are several elements the last one's fields win.
                    JSONArray jArrModel = new JSONArray(obj.getString("model"));

                    // The raw model string is cached before branching, so the preferences hold the
                    // server's copy on both the submit path and the restore path.
                    DuyPreferenceManager.setSearchSetting(obj.getString("model"));
                    // isSubmit is true only once download() has started a save. The refetched
                    // settings are then just cached and the screen closes without touching the
                    // views.
                    if (isSubmit) {
                        finish();
                        return;
                    } else {
                        for (int index = 0; index < jArrModel.length(); index++) {
                            JSONObject jObj = jArrModel.getJSONObject(index);
                            if (jObj != null) {
                                // A missing age or a stored 0 falls back to 18 or 99. For example,
                                // fromAge 0 and toAge 45 put the slider at 18 to 45.
                                int ageFrom = jObj.has("fromAge") ? jObj.getInt("fromAge") : 18;
                                int ageTo = jObj.has("toAge") ? jObj.getInt("toAge") : 99;
                                if (ageFrom == 0) {
                                    ageFrom = 18;
                                }
                                if (ageTo == 0) {
                                    ageTo = 99;
                                }
                                mViewAge.changeValueCircle_1(ageFrom);
                                mViewAge.changeValueCircle_2(ageTo);
                                // The server value is a comma-terminated list of child names such
                                // as "gay-lesbian,bisexual,". Each child whose name followed by
                                // "," occurs in the string is selected. Matching only sets flags
                                // and never clears one that is already selected.
                                if (arrSexuaOrientation != null && jObj.has("sexualOrienId")) {
                                    String str = jObj.getString("sexualOrienId");
                                    if (str != null && !str.equals("null")) {
                                        for (int i = 0; i < arrSexuaOrientation.getChilds().size(); i++) {
                                            if (str.contains(arrSexuaOrientation.getChilds().get(i).getName() + ",")) {
                                                arrSexuaOrientation.getChilds().get(i).setSelected(true);
                                            }
                                        }
                                        // The trimmed string loses its last character, the
                                        // trailing comma, so "single,married," becomes
                                        // "single,married". Passing null to initNameForView
                                        // changes only the label text and leaves the tree's name
                                        // and the arrow's tag as they are.
                                        if (str.trim().length() > 0) {
                                            initNameForView(sexuaOrientation,
                                                    getString(R.string.search_sexual_orientation) + ":" + str.trim().substring(0, str.trim().length() - 1),
                                                    null);
                                        }
                                    }
                                }
                                if (arrRelactionShip != null && jObj.has("relationshipStatusId")) {
                                    String str = jObj.getString("relationshipStatusId");
                                    if (str != null && !str.equals("null")) {
                                        for (int i = 0; i < arrRelactionShip.getChilds().size(); i++) {
                                            if (str.contains(arrRelactionShip.getChilds().get(i).getName() + ",")) {
                                                arrRelactionShip.getChilds().get(i).setSelected(true);
                                            }
                                        }
                                        if (str.trim().length() > 0) {
                                            initNameForView(relationShip,
                                                    getString(R.string.search_relationship_status) + ":" + str.trim().substring(0, str.trim().length() - 1),
                                                    null);
                                        }
                                    }
                                }
                                if (arrLockingFor != null && jObj.has("lookingForId")) {
                                    String str = jObj.getString("lookingForId");
                                    if (str != null && !str.equals("null")) {
                                        for (int i = 0; i < arrLockingFor.getChilds().size(); i++) {
                                            if (str.contains(arrLockingFor.getChilds().get(i).getName() + ",")) {
                                                arrLockingFor.getChilds().get(i).setSelected(true);
                                            }
                                        }
                                        if (str.trim().length() > 0) {
                                            initNameForView(lockingfor,
                                                    getString(R.string.search_locking_for) + ":" + str.trim().substring(0, str.trim().length() - 1),
                                                    null);
                                        }
                                    }
                                }
                                // The stored level is scaled by ten before it goes to the slider.
                                // A stored 7 passes 70 as the third argument; integer arithmetic,
                                // so no fraction appears.
                                if (jObj.has("kinklevel")) {
                                    int kinklevel = jObj.getInt("kinklevel");
                                    mKindLevel.setValue(1, 10, kinklevel * 100 / 10);
                                }
                                if (arrSexuaRole != null && jObj.has("sexualRoleId")) {
                                    String str = jObj.getString("sexualRoleId");
                                    if (str != null && !str.equals("null")) {
                                        for (int i = 0; i < arrSexuaRole.getChilds().size(); i++) {
                                            if (str.contains(arrSexuaRole.getChilds().get(i).getName() + ",")) {
                                                arrSexuaRole.getChilds().get(i).setSelected(true);
                                            }
                                        }
                                        if (str.trim().length() > 0) {
                                            initNameForView(sexualRole,
                                                    getString(R.string.search_sexual_role) + ":" + str.trim().substring(0, str.trim().length() - 1),
                                                    null);
                                        }
                                    }
                                }
                                // The string "null" is treated like an absent city, and the row
                                // then keeps its current text.
                                if (jObj.has("city")) {
                                    if (jObj.getString("city") != null && !jObj.getString("city").equals("null")) {
                                        initNameForView(changeLocation,
                                                getString(R.string.search_change_location, jObj.getString("city")),
                                                null);
                                    }
                                }

                                // Only the value 1 selects the online-only toggle; any other
                                // number clears it.
                                if (jObj.has("userOnline")) {
                                    if (jObj.getInt("userOnline") == 1) {
                                        showOnly.setSelected(true);
                                    } else {
                                        showOnly.setSelected(false);
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reached on the restore path, and also when the response has no "model" or parsing
            // threw. Any fields after a thrown exception stay unapplied, yet a pending close still
            // happens.
            if (forceCloseActivity) {
                finish();
            }
        }

        @Override
        public void onGetFailure(String error) {
            // mForceUpdate is left as it was, so after a failed first load the next fetch, for
            // example on resume, still restores the views.
            hideDialogLoading();
        }
    };
    /**
     * Starts true so that the first fetch after creation fills the views. It is reset to true only
     * after a successful save.
     */
    private boolean mForceUpdate = true;
    /**
     * Marks that a save is in progress, which makes the post-save fetch finish the activity
     * instead of restoring the views.
     */
    private boolean isSubmit = false;
    /**
     * Receives the result of posting the filter built by download().
     */
    private LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener mEventDownload = new LoadDataSettingSearchTask.onLoadDataSettingSearchTaskListener() {
        @Override
        public void onPreLoadDataSearchTask() {
        }

        @Override
        public void onLoadDataSettingSearchTaskSuccess(String arrIds) {
            // Both flags must be set before downloadSetting() runs so that its response is applied
            // rather than ignored, which is what closes the screen. The toast appears at once,
            // before that refetch returns.
            forceCloseActivity = true;
            mForceUpdate = true;
            hideDialogLoading();
            downloadSetting();
            Toast.makeText(SearchTempActivity.this, "Update sucessfully!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onLoadDataSettingSearchTaskFailure(String error) {
            // Only a lost connection closes the screen. Other failures leave the screen open.
            hideDialogLoading();
            if (!isConnectingToInternet()) {
                finish();
                startActivityNoInternet();
            }
        }
    };
    /**
     * Its scrolling is switched by disableScrolling() and enableScrolling().
     */
    private CustomScrollView mScrollView;
    private MySliderbarSearchShowValue mKindLevel;
    private MySliderbarAge mViewAge;
    private MySilderPopup mSliderPopup;

    private View relationShip;
    private View sexualRole;
    private View sexuaOrientation;
    private View lockingfor;
    private View changeLocation;

    /**
     * Each tree's children carry names that are shown in the UI and are also the exact values sent
     * and parsed back. A child's selected flag is the state that download() serialises.
     */
    private ObjectLayoutTool arrRelactionShip;
    private ObjectLayoutTool arrSexuaRole;
    private ObjectLayoutTool arrSexuaOrientation;
    private ObjectLayoutTool arrLockingFor;
    /**
     * Has no children, so if its row is ever dismissed through mEvent it takes the numeric label
     * branch.
     */
    private ObjectLayoutTool arrKindLevel;
    /**
     * Target for a numeric popup result. mEvent stores into it and then clears it on every
     * dismissal.
     */
    private ObjectLayoutTool mObjectTemp;

    private ImageView showOnly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before the first fetch so that the initial load restores the views instead of
        // closing the screen.
        isSubmit = false;
        initLayout();
        initLayoutMenu();
        // Set after the layout exists. The fetch started in onResume then writes its result into
        // the views built here.
        mForceUpdate = true;
    }

    /**
     * The option trees are built first because initNameForView tags each tree onto its row's arrow
     * and overwrites the tree's name with the row label. mEvent later uses that name as the label
     * prefix.
     */
    private void initLayout() {
        setContentView(R.layout.layout_search_temp_activity);

        initValueRelationShip();
        initValueSexualRole();
        initSexaulOrientation();
        initLockingFor();
        initValueKindLevel();

        mScrollView = (CustomScrollView) findViewById(R.id.scroll_search);
        mKindLevel = (MySliderbarSearchShowValue) findViewById(R.id.slider_bar_kindlevel);
        mViewAge = (MySliderbarAge) findViewById(R.id.slider_bar_search_age);

        ImageView submit = (ImageView) findViewById(R.id.img_edit_profile_submit);
        submit.setOnClickListener(this);

        TextView more_option = (TextView) findViewById(R.id.txt_more_option);
        more_option.setOnClickListener(this);
        more_option.destroyDrawingCache();

        findViewById(R.id.rl_show_only).setOnClickListener(this);
        showOnly = (ImageView) findViewById(R.id.img_show_only);

        changeLocation = findViewById(R.id.rl_change_location);
        // Starts with an empty city. When no map dialog exists, download() recovers the city as
        // the text after the first ':' of this label, so the label format matters to saving.
        initNameForView(changeLocation, getString(R.string.search_change_location, ""), null);
        changeLocation.setOnClickListener(this);

        relationShip = findViewById(R.id.rl_relationship);
        // Passing the tree makes the arrow clickable and attaches the tree as its tag, which
        // mEvent reads when the popup closes.
        initNameForView(relationShip, getString(R.string.search_relationship_status, ""), arrRelactionShip);

        sexualRole = findViewById(R.id.sexual_role);
        initNameForView(sexualRole, getString(R.string.search_sexual_role), arrSexuaRole);

        sexuaOrientation = findViewById(R.id.sexual_orientation);
        initNameForView(sexuaOrientation, getString(R.string.search_sexual_orientation), arrSexuaOrientation);

        lockingfor = findViewById(R.id.locking_for);
        initNameForView(lockingfor, getString(R.string.search_locking_for), arrLockingFor);

        // Both popups report to the same mEvent listener, which tells rows apart only by the view
        // it is handed.
        mListChoosePopup = new MyListChoosePopup(this, this, mEvent);
        mSliderPopup = new MySilderPopup(this, this, mEvent);

        submit.destroyDrawingCache();
    }

    /**
     * Has no children, so a popup result on it is shown as start + persent*(end-start)/100 over
     * the range 1 to 100.
     */
    private void initValueKindLevel() {
        arrKindLevel = new ObjectLayoutTool();
        arrKindLevel.setAboutMeId(1);
        arrKindLevel.setCode("");
        arrKindLevel.setEnd(100);
        arrKindLevel.setName("");
        arrKindLevel.setParentId("");
        arrKindLevel.setPersent(0);
        arrKindLevel.setPmulti(0);
        arrKindLevel.setSelected(false);
        arrKindLevel.setSmulti(0);
        arrKindLevel.setStart(1);
        arrKindLevel.setStep(0);

    }

    /**
     * Six relationship names. The strings must match what the server stores, because restore
     * matches them by substring.
     */
    private void initValueRelationShip() {
        arrRelactionShip = new ObjectLayoutTool();
        arrRelactionShip.setAboutMeId(1);
        arrRelactionShip.setCode("");
        arrRelactionShip.setEnd(0);
        arrRelactionShip.setName("");
        arrRelactionShip.setParentId("");
        arrRelactionShip.setPersent(0);
        arrRelactionShip.setPmulti(0);
        arrRelactionShip.setSelected(false);
        arrRelactionShip.setSmulti(1);
        arrRelactionShip.setStart(0);
        arrRelactionShip.setStep(0);

        ArrayList<ObjectLayoutTool> arrChild = new ArrayList<>();
        ObjectLayoutTool obj = new ObjectLayoutTool();
        obj.setName("single");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("open relationship");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("committed");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("engaged");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("married");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("complicated");
        arrChild.add(obj);
        arrRelactionShip.setChilds(arrChild);
    }

    /**
     * Seven looking-for names, sent and matched as comma-terminated entries in the same way as the
     * other lists.
     */
    private void initLockingFor() {
        arrLockingFor = new ObjectLayoutTool();
        arrLockingFor.setAboutMeId(1);
        arrLockingFor.setCode("");
        arrLockingFor.setEnd(0);
        arrLockingFor.setName("");
        arrLockingFor.setParentId("");
        arrLockingFor.setPersent(0);
        arrLockingFor.setPmulti(0);
        arrLockingFor.setSelected(false);
        arrLockingFor.setSmulti(1);
        arrLockingFor.setStart(0);
        arrLockingFor.setStep(0);

        ArrayList<ObjectLayoutTool> arrChild = new ArrayList<>();
        ObjectLayoutTool obj = new ObjectLayoutTool();
        obj.setName("Marriage");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Long term relationship");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Flirt & Date");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Friends");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Whatever happens");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Play partners");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("Swinging");
        arrChild.add(obj);
        arrLockingFor.setChilds(arrChild);
    }

    /**
     * Three orientation names. Since matching uses name plus ",", "gay-lesbian" must be stored
     * exactly as written here.
     */
    private void initSexaulOrientation() {
        arrSexuaOrientation = new ObjectLayoutTool();
        arrSexuaOrientation.setAboutMeId(1);
        arrSexuaOrientation.setCode("");
        arrSexuaOrientation.setEnd(0);
        arrSexuaOrientation.setName("");
        arrSexuaOrientation.setParentId("");
        arrSexuaOrientation.setPersent(0);
        arrSexuaOrientation.setPmulti(0);
        arrSexuaOrientation.setSelected(false);
        arrSexuaOrientation.setSmulti(1);
        arrSexuaOrientation.setStart(0);
        arrSexuaOrientation.setStep(0);

        ArrayList<ObjectLayoutTool> arrChild = new ArrayList<>();
        ObjectLayoutTool obj = new ObjectLayoutTool();
        obj.setName("heterosexual");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("gay-lesbian");
        arrChild.add(obj);
        obj = new ObjectLayoutTool();
        obj.setName("bisexual");
        arrChild.add(obj);
        arrSexuaOrientation.setChilds(arrChild);
    }

    /**
     * The role list with the most entries. Each name is both the label of a choice and the value
     * saved for it.
     */
    private void initValueSexualRole() {
        arrSexuaRole = new ObjectLayoutTool();
        arrSexuaRole.setAboutMeId(1);
        arrSexuaRole.setCode("");
        arrSexuaRole.setEnd(0);
        arrSexuaRole.setName("");
        arrSexuaRole.setParentId("");
        arrSexuaRole.setPersent(0);
        arrSexuaRole.setPmulti(0);
        arrSexuaRole.setSelected(false);
        arrSexuaRole.setSmulti(1);
        arrSexuaRole.setStart(0);
        arrSexuaRole.setStep(0);

        ArrayList<ObjectLayoutTool> arrChild = new ArrayList<>();
        ObjectLayoutTool obj = new ObjectLayoutTool();
        obj.setName("Dominant");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Domme");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Top");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Master");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Mistress");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Switch");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Submissive");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Slave");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Pet");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Bottom");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Sadist");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Masochist");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Sadomasochist");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Ageplayer");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Daddy");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Mommy");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Babygirl");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Babyboy");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Brat");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Primal");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Fetishist");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Kinkster");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Hedonist");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Cuckoldress");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Cuckold");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Bull");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Vanilla");
        arrChild.add(obj);

        obj = new ObjectLayoutTool();
        obj.setName("Unsure");
        arrChild.add(obj);
        arrSexuaRole.setChilds(arrChild);
    }

    /**
     * Sets the row label. When a tree is given, the tree's name is set to the same label and the
     * arrow gets the click listener and the tree as its tag. With null, only the text changes, so
     * restoring saved values does not alter the prefix that mEvent builds from the tree's name.
     */
    private void initNameForView(View view, String name, ObjectLayoutTool obj) {
        TextView txt_name_tool = (TextView) view.findViewById(R.id.txt_name_tool);
        txt_name_tool.setText(name);
        ImageView mImage = (ImageView) view.findViewById(R.id.img_arrow_tool);
        if (obj != null) {
            obj.setName(name);
            mImage.setOnClickListener(this);
            mImage.setTag(obj);
        }
        mImage.destroyDrawingCache();
        txt_name_tool.destroyDrawingCache();
    }

    /**
     * Map dialog callbacks. Only a dismissal with finish == 1 updates the location row, using the
     * dialog's city.
     */
    private EventDialog mEventDlg = new EventDialog() {
        @Override
        public void onSubmit(int finish) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDismiss(int finish) {
            if (finish == 1 && mDlgMap != null) {
                initNameForView(changeLocation, getString(R.string.search_change_location, mDlgMap.getCity()), null);
            }
        }
    };
    /**
     * Called when a list or slider popup closes. It rebuilds the row label from the tree tagged on
     * the row's arrow.
     */
    private MyListChoosePopup.OnPopupWindowChange mEvent = new MyListChoosePopup.OnPopupWindowChange() {
        @Override
        public void OnDismissPopup(View parent, int result) {
            // A negative result stores nothing. The target is cleared in every case so that a
            // stale target cannot take a later result.
            if (result >= 0 && mObjectTemp != null) {
                mObjectTemp.setPersent(result);
            }
            mObjectTemp = null;
            // The parent must be a row that initNameForView set up with a tree; otherwise the tag
            // is null and the calls below fail.
            ObjectLayoutTool mObj = (ObjectLayoutTool) parent.findViewById(R.id.img_arrow_tool).getTag();
            TextView txt_name_tool = (TextView) parent.findViewById(R.id.txt_name_tool);
            if (mObj.getChilds() != null && mObj.getChilds().size() > 0) {
                String temp = "";
                // Selected names are joined as "a, b, ". Trimming and then dropping the last
                // character removes the final comma, giving for example "<name>: single, married".
                for (int i = 0; i < mObj.getChilds().size(); i++) {
                    if (mObj.getChilds().get(i).isSelected()) {
                        temp += mObj.getChilds().get(i).getName() + ", ";
                    }
                }
                if (temp.trim().length() > 0) {
                    txt_name_tool.setText(mObj.getName() + ": " + temp.trim().substring(0, temp.trim().length() - 1));
                } else {
                    txt_name_tool.setText(mObj.getName());
                }
            } else {
                // Rows without children show a value derived from the percentage. With start 1,
                // end 100 and persent 50: 1 + 50*99/100 = 1 + 4950/100 = 50 in integer arithmetic.
                txt_name_tool.setText(mObj.getName() + ": " + (mObj.getStart() + (mObj.getPersent() * (mObj.getEnd() - mObj.getStart()) / 100)));
            }
            // Both background views of the row are hidden once the popup has closed.
            parent.findViewById(R.id.view_bg_up).setVisibility(View.GONE);
            parent.findViewById(R.id.view_bg_bottom).setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        // Every resume refetches the settings. Whether the result is applied depends on
        // mForceUpdate, which is true only on first load and after a save.
        downloadSetting();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Serialises the current filter. Each choice list becomes its selected names joined with
     * trailing commas, the same format the fetch listener parses back, and searchfilterId is
     * always 1.
     */
    private void download() {
        showDialogLoading();
        try {
            JSONObject obj = new JSONObject();
            obj.put("searchfilterId", 1);
            obj.put("userId", mProfile.getUserId());
            // The ages are read from the slider as it is now, which holds either the restored
            // values or the user's changes.
            obj.put("fromAge", mViewAge.getValueFrom());
            obj.put("toAge", mViewAge.getValueTo());
            if (arrSexuaOrientation != null) {
                String idsTemp = "";
                for (int i = 0; i < arrSexuaOrientation.getChilds().size(); i++) {
                    if (arrSexuaOrientation.getChilds().get(i).isSelected()) {
                        idsTemp += arrSexuaOrientation.getChilds().get(i).getName() + ",";
                    }
                }
                obj.put("sexualOrienId", idsTemp);
            }
            if (arrRelactionShip != null) {
                String idsTemp = "";
                for (int i = 0; i < arrRelactionShip.getChilds().size(); i++) {
                    if (arrRelactionShip.getChilds().get(i).isSelected()) {
                        idsTemp += arrRelactionShip.getChilds().get(i).getName() + ",";
                    }
                }
                obj.put("relationshipStatusId", idsTemp);
            }
            if (arrLockingFor != null) {
                String idsTemp = "";
                for (int i = 0; i < arrLockingFor.getChilds().size(); i++) {
                    if (arrLockingFor.getChilds().get(i).isSelected()) {
                        idsTemp += arrLockingFor.getChilds().get(i).getName() + ",";
                    }
                }
                obj.put("lookingForId", idsTemp);
            }
            if (arrSexuaRole != null) {
                String idsTemp = "";
                for (int i = 0; i < arrSexuaRole.getChilds().size(); i++) {
                    if (arrSexuaRole.getChilds().get(i).isSelected()) {
                        idsTemp += arrSexuaRole.getChilds().get(i).getName() + ",";
                    }
                }
                obj.put("sexualRoleId", idsTemp);
            }
            // Without a map dialog the city is taken from the location label. A label with no ':'
            // makes split(":")[1] throw, which the catch below turns into a log entry and no save.
            if (mDlgMap != null) {
                obj.put("city", mDlgMap.getCity());
            } else {
                TextView mText = (TextView) changeLocation.findViewById(R.id.txt_name_tool);
                Log.i(TAG, mText.getText().toString().split(":")[1].trim());
                obj.put("city", mText.getText().toString().split(":")[1].trim());
            }
            EditText ed_search_name = (EditText) findViewById(R.id.ed_search_name);
            obj.put("name", ed_search_name.getText().toString());
            // The kink level is sent as a string, while the online flag is sent as the number 1 or
            // 0.
            obj.put("kinklevel", mKindLevel.getValue() + "");
            obj.put("userOnline", showOnly.isSelected() ? 1 : 0);
            // Set before the task starts, so the refetch that follows a successful save finishes
            // the screen.
            isSubmit = true;
            mDatadownload = new LoadDataSettingSearchTask(obj.toString());
            mDatadownload.setLoadDataSearchTaskListener(mEventDownload);
            mDatadownload.execute();
        } catch (Exception ex) {
            // Any failure while building or starting the request is logged and only the loader is
            // hidden; nothing is sent.
            Log.e(TAG, ex.toString());
            hideDialogLoading();
        }
    }

    /**
     * Public so that other components holding this activity can freeze the scroll view, for
     * example while a control is being dragged.
     */
    public void disableScrolling() {
        mScrollView.setScrollingEnabled(false);
    }

    /**
     * Re-enables scrolling after disableScrolling().
     */
    public void enableScrolling() {
        mScrollView.setScrollingEnabled(true);
    }

    /**
     * Creates a fresh GetTask for each request. A pending task is first asked to cancel, so only
     * the newest fetch is held in mGetDataDownload.
     */
    public void downloadSetting() {
        showDialogLoading();
        if (mGetDataDownload == null) {
            mGetDataDownload = new GetTask(mContext);
        } else if (mGetDataDownload != null) {
            mGetDataDownload.cancel(true);
            mGetDataDownload = new GetTask(mContext);
        }
        // The request carries the profile's user id in its query string, so mProfile must be set
        // before the first resume.
        mGetDataDownload.setData(String.format("https://api.app-backend.example/api/settings/search?userid=%s", mProfile.getUserId()),
                0);
        mGetDataDownload.setGetListener(mGetEventDownload);
        mGetDataDownload.execute();
    }

    /**
     * Created in initLayout and shares the mEvent listener with the slider popup.
     */
    private MyListChoosePopup mListChoosePopup;

}
