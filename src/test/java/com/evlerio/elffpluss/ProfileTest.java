/*
 * Tests the profile screen, which is opened from Home by tapping the user name. The tests edit the
 * name and the e-mail address, check that both are kept in the app's preferences in encrypted
 * form, and change the photo from the gallery or the camera through the crop screen. Each test
 * logs in its own number through AppHost, and results from outside apps are handed straight to the
 * activity's shadow.
 */
package com.evlerio.elffpluss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.ProfileActivity;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static ProfileActivity openProfile(AppHost host) {
        // Home must be the top screen before the user name is clicked.
        host.top(HomeActivity.class);
        host.click(R.id.user_name);
        return host.top(ProfileActivity.class);
    }

    private static String text(AppHost host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    @Test
    public void editedNameIsStoredEncryptedAndShownAfterARestart() {
        AppHost host = AppHost.loggedIn("911000001");
        openProfile(host);
        // The same button first turns editing on; the second click saves the typed name.
        host.click(R.id.edit_btn);
        host.type(R.id.user_name_et, "Abebe Kebede");
        host.click(R.id.edit_btn);
        String stored = AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("userName");
        // One condition covers both points: the raw preference lacks the plain text, yet
        // Utilities.getDecryptedValue turns it back into the full typed name.
        assertTrue(!stored.contains("Abebe") && Utilities.getDecryptedValue(stored).equals("Abebe Kebede"));

        // A second launch reads the name back from the preferences, and the stored number carries
        // the prefix in front of the nine digits typed at login.
        AppHost again = AppHost.launch();
        openProfile(again);
        assertEquals("Abebe Kebede", text(again, R.id.user_name_et));
        assertEquals("251911000001", text(again, R.id.msisdn));
    }

    @Test
    public void invalidEmailIsRefusedAndAValidOneSaved() {
        AppHost host = AppHost.loggedIn("911000002");
        openProfile(host);
        host.click(R.id.edit_email_btn);
        host.type(R.id.email_et, "abebe@");
        host.click(R.id.edit_email_btn);
        // The malformed address gets the invalid e-mail toast and nothing is saved, so the
        // preference stays empty.
        assertEquals(host.top().getString(R.string.invalid_email_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("email"));

        // The field is retyped in the same edit session, and the next click saves it.
        host.type(R.id.email_et, "abebe@example.com");
        host.click(R.id.edit_email_btn);
        assertEquals("abebe@example.com",
                Utilities.getDecryptedValue(AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("email")));
    }

    @Test
    public void photosFromTheGalleryAndTheCameraAreCroppedUploadedAndShown() throws Exception {
        AppHost host = AppHost.loggedIn("911000003");
        ProfileActivity profile = openProfile(host);
        // Storage and camera permissions are granted before the picker opens, so the flow goes on
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        host.click(R.id.change_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_photo).performClick();
        host.settle();

        // the gallery (an outside app) hands back a picture
        File picture = new File(profile.getCacheDir(), "picked.png");
        // An 80 by 60 solid red picture, which is not square, so the crop screen has something to
        // cut.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult matches the gallery intent the profile screen started (ACTION_PICK with an
        // image type) and returns the file URI as the data.
        shadowOf(profile).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        host.settle();

        // the crop screen: save the square crop
        find(host.top().getWindow().getDecorView(), host.top().getString(R.string.save_text)).performClick();
        host.settle();
        host.top(ProfileActivity.class);
        String image = AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("profileImage");
        // The saved path must lie under the profile media folder, which shows the cropped picture
        // was uploaded; the path serves as the failure message.
        assertTrue(image, image.contains("/media/profile/"));

        // the camera (an outside app) writes its picture where the app asks, then the crop screen
        host.click(R.id.change_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // Lets 250 ms of main-looper time pass so that the camera intent has been started before
        // it is peeked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent camera = shadowOf(profile).peekNextStartedActivityForResult().intent;
        // Writes the picture to the output URI the app put in the camera intent, as a camera app
        // would.
        try (OutputStream out = profile.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty result intent is enough because the picture is already at the app's output URI.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        host.settle();
        find(host.top().getWindow().getDecorView(), host.top().getString(R.string.save_text)).performClick();
        host.settle();
        host.top(ProfileActivity.class);
        String again = AppPreference.getInstance(RuntimeEnvironment.getApplication()).getString("profileImage");
        // The camera upload must give a path different from the gallery one.
        assertTrue(again, again.contains("/media/profile/") && !again.equals(image));
    }

    /**
     * Depth-first search for the first Button whose text equals the given string; it returns null
     * when no button matches.
     */
    private static View find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
