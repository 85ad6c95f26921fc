/*
 * Drives the profile screen's photo flows under Robolectric against the backend Store. It covers
 * the avatar prompt for a member without an avatar, camera and gallery uploads into the public and
 * private galleries, the detail page's privacy, delete and make-avatar actions, a recreated detail
 * page, the moderation notice, and the full-screen view with its report action. Each test seeds a
 * Store.Member, logs in and starts an activity. It then answers the intents that activity started
 * for a result through its shadow, and checks both the views and the member's fields in the store.
 * pickAndCrop and crop each consume the next started-for-result intent, so they must follow the
 * pick or capture that started it.
 */
package com.android.vanilla;

import static com.android.vanilla.ProfileTest.fetch;
import static com.android.vanilla.ProfileTest.find;
import static com.android.vanilla.ProfileTest.inDialog;
import static com.android.vanilla.ProfileTest.photo;
import static com.android.vanilla.ProfileTest.processStart;
import static com.android.vanilla.ProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vanilla.abstractactivity.BasicActivity;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.myprofile.ObjectProfileGallery;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vanilla.umbrella.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The home screen's photos: upload (avatar, public, private; gallery or camera), the detail page's actions, full screen. */
public class ProfilePhotosTest extends Harness {

    /** The device at process start, and its media store. */
    @Before
    public void device() {
        // Uses the same process-start step as ProfileTest, so both test classes begin from the
        // same provider state.
        processStart();
        // Registered under the platform's media authority, so resolver calls to that authority
        // reach MediaStoreProvider below instead of finding no provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** A 400x300 picture in the device's storage, as the gallery app returns it. */
    private Uri picture() throws Exception {
        // The picture goes in the app's external cache dir so the returned file Uri points
        // somewhere the app can read back.
        File f = new File(app.getExternalCacheDir(), "pick.png");
        // Only the 400x300 shape matters; the pixels keep their default value. That 4:3 ratio
        // (1.333) lets the avatar test tell a forced crop ratio from the source's own ratio.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    /** Answers the gallery pick, crops with Done and hands the crop back; returns the crop's size. */
    private int[] pickAndCrop(ProfileActivity p) throws Exception {
        // This must be the next started-for-result intent. If a caller already consumed it, this
        // would get the crop intent and fail the ACTION_PICK check.
        ShadowActivity.IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Delivers RESULT_OK with the picture's Uri as data, as a gallery app would, which leads
        // the profile to start the crop activity.
        shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        return crop(p);
    }

    /** Crops with Done in the CropImageActivity the profile started, and hands the crop back; returns its size. */
    private static int[] crop(Activity p) {
        ShadowActivity.IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Built from the profile's own crop intent so the crop activity sees the same extras;
        // setup takes it through create, start and resume.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        c.findViewById(R.id.btn_done).performClick();
        assertTrue(c.isFinishing());
        // The size comes from the static ProfileActivity.BITMAP and is read before the result is
        // delivered, so it reflects what Done produced.
        int[] size = {ProfileActivity.BITMAP.getWidth(), ProfileActivity.BITMAP.getHeight()};
        // The result carries no data intent, so the caller is checked on what it does with a bare
        // RESULT_OK.
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return size;
    }

    @Test
    public void memberWithoutAvatarUploadsOneAndTheProfileShowsIt() throws Exception {
        // No photo(m, 2) call, so m.avatar is unset and the profile is expected to open the avatar
        // prompt.
        Store.Member m = member("Ann Avatar", 0, 52.37, 4.89);
        logIn(m);
        ProfileActivity p = start(ProfileActivity.class);
        await("the avatar prompt", () -> dialogShows("PUBLIC PROFILE PHOTO"));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue("the prompt can't be left", dialogShows("PUBLIC PROFILE PHOTO"));
        tap("Upload Profile Photo");
        assertTrue(dialogShows("DO NOT upload any sexy"));
        tap("I accept");
        int[] size = pickAndCrop(p);
        // Expects 320/230 ≈ 1.391 within 0.02. The 400x300 source alone gives 1.333, which would
        // fail, so the crop must impose the avatar's ratio.
        assertEquals(320.0 / 230, (double) size[0] / size[1], 0.02);
        await("the approval notice", () -> dialogShows("submitted for approval"));
        assertFalse(m.avatar.isEmpty());
        // fetch returns null on any non-2xx answer, so a non-null body means the server serves the
        // file named by m.avatar.
        assertNotNull("the stand-in serves it", fetch("https://api.app.example/UserUpload/UserPhoto/" + m.avatar));
        tap("OK");
        // mine() reads the static BasicActivity.mProfile, so this waits until that shared profile
        // carries the new avatar name.
        await("the reloaded profile", () -> m.avatar.equals(mine().getImageUrl()));
        assertFalse(dialogShows("PUBLIC PROFILE PHOTO"));
        // The avatar is the member's only photo, so the counter reads 1.
        assertEquals("1", ((TextView) p.findViewById(R.id.txt_number_picture_profile)).getText().toString());
    }

    @Test
    public void photosTakenWithTheCameraOrPickedGoToThePublicOrPrivateGallery() throws Exception {
        Store.Member m = member("Cam Era", 1, 52.37, 4.89);
        // Giving the member an avatar keeps the avatar prompt from covering the screen.
        photo(m, 2);
        logIn(m);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Declares a camera feature and one activity answering ACTION_IMAGE_CAPTURE in the DEFAULT
        // category, so resolving a capture intent finds a handler.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        pm.addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(cameraApp, capture);
        ProfileActivity p = start(ProfileActivity.class);
        await("the profile", () -> !p.isFinishing() && !dialogShows("Loading"));
        p.findViewById(R.id.img_plus_picture_profile).performClick();
        tap("Upload to gallery");
        tap("I accept");
        tap("Take a photo");
        ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
        // The app chooses EXTRA_OUTPUT. The test writes a 300x400 picture to that path itself, as
        // a camera app would, and returns RESULT_OK with no data.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
        int[] size = crop(p);
        // A width of 300 means nothing was trimmed, unlike the avatar crop that forced its ratio.
        assertEquals("free crop keeps the whole picture", 300, size[0]);
        await("the approval notice", () -> dialogShows("submitted for approval"));
        tap("OK");
        HorizontalListView strip = p.findViewById(R.id.horizontal_listview);
        // The member held only the avatar before this upload and the count is 1, so the strip
        // leaves the avatar out.
        await("the photo in the strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
        // Index 0 is the avatar from photo(m, 2), so index 1 is this upload; status 1 is the
        // public gallery's value.
        assertEquals(1, m.photos.get(1).status);

        p.findViewById(R.id.img_plus_picture_profile).performClick();
        tap("Upload to private gallery");
        // No accept step is tapped before the source choice on this second upload.
        tap("Choose from gallery");
        pickAndCrop(p);
        await("the approval notice", () -> dialogShows("submitted for approval"));
        tap("OK");
        await("both photos in the strip", () -> strip.getAdapter().getCount() == 2);
        // Status 0 marks the private-gallery upload, against 1 for the public one.
        assertEquals(0, m.photos.get(2).status);
        // This upload is served under a different path prefix from the avatar in the first test.
        assertNotNull(fetch("https://api.app.example/Upload/UserPhoto/" + m.photos.get(2).file));
    }

    @Test
    public void ownPhotoIsMadePrivateDeletedOrMadeTheAvatarFromItsDetailPage() throws Exception {
        Store.Member m = member("Pat Photo", 0, 52.37, 4.89);
        photo(m, 2);
        // photo() numbers ids as 900 plus the list size, so the avatar is 900, first is 901 and
        // second is 902.
        Store.Photo first = photo(m, 1), second = photo(m, 1);
        logIn(m);
        ProfileActivity p = start(ProfileActivity.class);
        HorizontalListView strip = p.findViewById(R.id.horizontal_listview);
        // Two entries: the two status-1 photos, without the avatar.
        await("the strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
        // Position 1 is second, and the detail intent carries that position as "index".
        strip.performItemClick(null, 1, 1);
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("index", -1));
        PictureDetailActivity d = start(PictureDetailActivity.class, detail);

        d.findViewById(R.id.rl_edit_picture).performClick();
        d.findViewById(R.id.rl_edit_photo_privacy).performClick();
        assertTrue(dialogShows("Change the privacy of this photo?"));
        tap("OK");
        // Success is shown both by the stored status turning 0 and by the toast text.
        await("the private photo", () -> second.status == 0 && "Edit Picture Success".equals(ShadowToast.getTextOfLatestToast()));
        await("the reloaded page", () -> d.findViewById(R.id.img_privacy_view_picture).getVisibility() == View.VISIBLE);
        assertEquals("a private photo can only be deleted", View.GONE, d.findViewById(R.id.rl_edit_photo_avatar).getVisibility());

        d.findViewById(R.id.rl_edit_photo_delete).performClick();
        tap("OK");
        // Deletion removes the Photo object itself from the member's list, so the check is by
        // identity.
        await("the deleted photo", () -> !m.photos.contains(second));
        ViewPager pager = d.findViewById(R.id.pager_banner);
        // Only first is left in the pager after second is deleted.
        await("one page left", () -> pager.getAdapter().getCount() == 1);

        File cached = ImageLoader.getInstance().getDiscCache().get("https://api.chat-app.example/Upload/UserPhoto/" + first.file);
        // The make-avatar step is only started once the shown photo's file is in ImageLoader's
        // disc cache on the device.
        await("the shown photo on the device", () -> cached.exists());
        d.findViewById(R.id.rl_edit_picture).performClick();
        d.findViewById(R.id.rl_edit_photo_avatar).performClick();
        tap("OK");
        // The crop is answered with the detail page as the activity that started it, not the
        // profile.
        crop(d);
        await("the new avatar", () -> "Success!".equals(ShadowToast.getTextOfLatestToast()));
        // The new avatar is the last photo in the list, so making an avatar adds a new photo
        // record rather than reusing first's file.
        assertEquals(m.photos.get(m.photos.size() - 1).file, m.avatar);
    }

    @Test
    public void aTurnedPhotoDetailPageKeepsShowingThePhotos() throws Exception {
        Store.Member m = member("Pat Photo", 0, 52.37, 4.89);
        photo(m, 2);
        photo(m, 1);
        Store.Photo second = photo(m, 1);
        logIn(m);
        ProfileActivity p = start(ProfileActivity.class);
        HorizontalListView strip = p.findViewById(R.id.horizontal_listview);
        await("the strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
        strip.performItemClick(null, 1, 1);
        ActivityController<PictureDetailActivity> c = Robolectric.buildActivity(PictureDetailActivity.class,
                shadowOf(p).getNextStartedActivity()).setup();
        // recreate destroys the activity and builds it again from its saved state, as a rotation
        // would.
        c.recreate();
        ViewPager pager = c.get().findViewById(R.id.pager_banner);
        await("the second photo's page", () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Each page's image view carries as its tag the ObjectProfileGallery it shows.
                // Pages not yet bound have no tag and are skipped.
                Object shown = pager.getChildAt(i).findViewById(R.id.img_item_picture).getTag();
                if (shown != null && second.file.equals(((ObjectProfileGallery) shown).getImageUrl())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void avatarRemovedByModerationIsExplainedThenAskedForAgain() throws Exception {
        Store.Member m = member("Mod Erated", 0, 52.37, 4.89);
        // Set before login so the first profile load already sees the removal flag.
        m.avatarDeleted = true;
        logIn(m);
        start(ProfileActivity.class);
        await("the removal notice", () -> dialogShows("Your profile photo was removed"));
        // The back press must not dismiss the notice, since the OK tap after it still has to find
        // it.
        ShadowDialog.getLatestDialog().onBackPressed();
        tap("OK");
        assertTrue(dialogShows("PUBLIC PROFILE PHOTO"));
    }

    @Test
    public void photoOpensFullScreenAndCanBeReported() throws Exception {
        // The photo belongs to a different member, o, so the report is about someone else's
        // picture.
        Store.Member m = member("Full Screen", 0, 52.37, 4.89), o = member("Photo Owner", 1, 52.37, 4.89);
        photo(m, 2);
        String url = "https://api.app.example/Upload/UserPhoto/" + photo(o, 1).file;
        logIn(m);
        // The full-screen page reads the picture's address from "imageUrl" and its owner from
        // "userId".
        Intent show = new Intent(app, ShowPictureActivity.class).putExtra("imageUrl", url).putExtra("userId", o.id);
        ShowPictureActivity s = start(ShowPictureActivity.class, show);
        ImageView image = s.findViewById(R.id.img_show_picture_activity);
        await("the photo", () -> image.getDrawable() != null);
        s.findViewById(R.id.img_report_show_picture_activity).performClick();
        Intent report = shadowOf(s).getNextStartedActivity();
        assertEquals(ReportPhotoActivity.class.getName(), report.getComponent().getClassName());
        // The report page gets the same address under a different key, "ImgUrl".
        assertEquals(url, report.getStringExtra("ImgUrl"));
    }

    /**
     * Reads the profile that activities share through a static field on BasicActivity.
     */
    private static ObjectProfile mine() {
        return BasicActivity.mProfile;
    }

    /** The device's media store, as far as the camera intent asks it: a scanned file keeps its path. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
