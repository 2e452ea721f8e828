/*
 * Static helpers that the app's activities, fragments, adapters and services call directly:
 * resource and screen lookups, two app-wide progress dialogs, formatting of times, counts and file
 * sizes, network checks, and Retrofit requests whose session fields (appKey, userId, sessionId,
 * langId, msisdn) come from AppPreference. The download path runs downloadFile, then
 * handleValidDownloadResponse. That either moves an already cached song file into the download
 * folder or, after validateCacheSpace, fetches a download URL and starts a MusicDownloadTask
 * registered in MusicUtilities. Shared mutable state lives in static fields: the two dialogs, the
 * pending deep-link NotificationBean and currentPhotoPath. logOut stops playback, resets
 * preferences while keeping a chosen set, and restarts the app at SplashActivity.
 */
package com.evlerio.elffpluss.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlerio.elffpluss.R;
import com.evlerio.elffpluss.activities.BaseActivity;
import com.evlerio.elffpluss.activities.HomeActivity;
import com.evlerio.elffpluss.activities.SplashActivity;
import com.evlerio.elffpluss.application.AppController;
import com.evlerio.elffpluss.database.models.Album;
import com.evlerio.elffpluss.database.models.Artist;
import com.evlerio.elffpluss.database.models.ContentStream;
import com.evlerio.elffpluss.database.models.Playlist;
import com.evlerio.elffpluss.database.models.PlaylistSongMapper;
import com.evlerio.elffpluss.database.models.QueueSong;
import com.evlerio.elffpluss.database.models.Radio;
import com.evlerio.elffpluss.database.models.Song;
import com.evlerio.elffpluss.database.operations.AlbumOperations;
import com.evlerio.elffpluss.database.operations.ArtistOperations;
import com.evlerio.elffpluss.database.operations.DownloadSongOperations;
import com.evlerio.elffpluss.database.operations.PlaylistOperations;
import com.evlerio.elffpluss.database.operations.QueueSongOperations;
import com.evlerio.elffpluss.database.operations.RadioOperations;
import com.evlerio.elffpluss.database.operations.SongOperations;
import com.evlerio.elffpluss.fragments.SubscriptionDialogFragment;
import com.evlerio.elffpluss.interfaces.ListItemClickedButtonEnum;
import com.evlerio.elffpluss.interfaces.OnListItemButtonsClickListener;
import com.evlerio.elffpluss.models.AlbumDataBean;
import com.evlerio.elffpluss.models.ArtistDetailBean;
import com.evlerio.elffpluss.models.BaseBean;
import com.evlerio.elffpluss.models.ContentBean;
import com.evlerio.elffpluss.models.DownloadUrlBean;
import com.evlerio.elffpluss.models.LanguageBean;
import com.evlerio.elffpluss.models.NotificationBean;
import com.evlerio.elffpluss.models.RadioDataBean;
import com.evlerio.elffpluss.networking.ApiClient;
import com.evlerio.elffpluss.networking.ApiConstants;
import com.evlerio.elffpluss.networking.ApiResponseCallBack;
import com.evlerio.elffpluss.player.music.MusicDownloadTask;
import com.evlerio.elffpluss.player.music.MusicUtilities;
import com.evlerio.elffpluss.player.video.VideoUtilities;
import com.evlerio.elffpluss.prefrences.AppPreference;
import com.evlerio.elffpluss.widgets.CommonHelperUtils;
import com.evlerio.elffpluss.widgets.PieProgressView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import retrofit2.Response;

public class Utilities {

    /**
     * Extra key under which swapIds puts the action id into the result intent it hands back to the
     * calling activity.
     */
    protected static final String ACTION_INTENT = "player.action.intent";
    /**
     * The same value is passed both to the CommonHelperUtils constructor and to each encrypt or
     * decrypt call, so getEncryptedValue and getDecryptedValue rely on it staying identical to
     * round-trip a value.
     */
    private static final String ENC_KEY = "YOUR_16_CHAR_KEY";
    /**
     * Single shared dialog for every caller. showProgress replaces it and cancelProgress dismisses
     * whichever instance is current, so overlapping callers share one indicator.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * closeWaitProgressDialog dismisses only the dialog held here, which is the one from the most
     * recent showWaitProgressDialog call.
     */
    private static Dialog mWaitDialog;
    /**
     * Pending deep-link or notification data. setShareData fills it, setNotificationBean
     * overwrites it, and handleSubscription reads it once and then sets it back to null.
     */
    private static NotificationBean notificationBean;

    /**
     * Powers of 1000 used as the thresholds in formatNumber. QUIN is 10^18, which still fits below
     * Long.MAX_VALUE (about 9.22 × 10^18), so none of these products overflows.
     */
    private static final long THOU = 1000L;
    private static final long MILL = THOU * THOU;
    private static final long BILL = MILL * THOU;
    private static final long TRIL = BILL * THOU;
    private static final long QUAD = TRIL * THOU;
    private static final long QUIN = QUAD * THOU;

    /**
     * Absolute path of the temp image file most recently made by createImageFile; it is
     * package-private and overwritten on each call.
     */
    static String currentPhotoPath;

    /**
     * Wipes local state with nothing preserved: first the cache directory tree, then every row of
     * the eight Realm model classes, then all preferences.
     */
    public static void clearDataFromRootedDevice() {
        Utilities.deleteDirectory(new File(AppConstants.CACHING_DIRECTORY_PATH));
        // All eight deletes run inside one Realm write transaction begun and committed on the
        // Realm from AppController, because Realm only allows writes inside a transaction.
        AppController.getInstance().getRealm().beginTransaction();
        AppController.getInstance().getRealm().delete(Album.class);
        AppController.getInstance().getRealm().delete(Artist.class);
        AppController.getInstance().getRealm().delete(ContentStream.class);
        AppController.getInstance().getRealm().delete(Playlist.class);
        AppController.getInstance().getRealm().delete(PlaylistSongMapper.class);
        AppController.getInstance().getRealm().delete(QueueSong.class);
        AppController.getInstance().getRealm().delete(Radio.class);
        AppController.getInstance().getRealm().delete(Song.class);

        AppController.getInstance().getRealm().commitTransaction();

        // Preferences are cleared last and no keys are kept, unlike logOut, which saves and
        // restores a chosen set.
        AppPreference.getInstance(AppController.getInstance()).clear();
    }

    /**
     * Writes each stack frame on its own line in one error-level log entry with an empty tag; the
     * exception type and message are not part of the text. The context is used only to load the
     * fallback message when the throwable carries no frames.
     */
    public static void logError(Throwable t, Context c) {
        final StringBuilder builder = new StringBuilder();
        t.getStackTrace();
        if (t.getStackTrace().length > 0) {
            for (int i = 0; i < t.getStackTrace().length; i++) {
                builder.append(t.getStackTrace()[i].toString());
                builder.append("\n");
            }
            Log.e("", builder.toString());
        } else {
            Log.e("", c.getString(R.string.error_no_trace));
        }
    }


    /**
     * A null context falls back to the application instance. The result is true only when an
     * active network exists and reports both connected and available. A missing
     * ConnectivityManager or no active network gives false.
     */
    public static boolean checkConnection(Context pContext) {
        Context pContext1 = (pContext == null) ? AppController.getInstance() : pContext;
        final ConnectivityManager manager = (ConnectivityManager)
                pContext1.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (manager != null)
            activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.isAvailable();
    }


    /**
     * Cancels any progress dialog already showing before building a new one, so only one is
     * visible at a time. The dialog ignores outside touches and back presses, so only
     * cancelProgress removes it. Any exception while building or showing is logged, not thrown.
     */
    public static void showProgress(final Context pContext) {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            mProgressDialog = new ProgressDialog(pContext, R.style.ProgressDialogTheme);
            mProgressDialog.setMessage(pContext.getString(R.string.progress_message));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setIndeterminateDrawable(Utilities.getDrawable(pContext,
                    R.drawable.custom_progress_dialog));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);

            // A freshly constructed dialog is never showing yet, so this branch always calls show.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (final Exception ex) {
            logError(ex, AppController.getInstance());
        }
    }

    /**
     * Dismisses the current dialog, whether or not it is showing, and keeps the reference. A null
     * field means no dialog has been shown yet and nothing happens.
     */
    public static void cancelProgress() {
        try {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        } catch (final Exception ex) {
            logError(ex, AppController.getInstance());
        }
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates. For example, 10 dp
     * at density 2.75 gives 27.5, which becomes 27. A null context returns 0 instead of throwing.
     */
    public static int dpToPx(int dp,Context mContext) {
        if (mContext != null) {
            /* Convert the dps to pixels, based on the display metrics */
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    mContext.getResources().getDisplayMetrics());
        } else {
            return 0;
        }
    }

    /**
     * This function is used to get the color
     *
     * @param pContext pass the context
     * @param resId    pass the resource id
     * @return return the color
     */
    public static int getColor(Context pContext, final int resId) {
        // A null context falls back to the application instance. From API 23 the overload with a
        // theme argument is used, passing null so no theme attributes are applied.
        Context pContext1 = (pContext == null) ? AppController.getInstance() : pContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return pContext1.getResources().getColor(resId, null);
        } else {
            return pContext1.getResources().getColor(resId);
        }
    }

    /**
     * This function is used to get the drawable
     *
     * @param pContext pass the context
     * @param resId    pass the drawable id.
     * @return return the drawable
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context pContext, final int resId) {
        // From API 21 the drawable is returned directly from inside the try. On older versions it
        // is stored in icon. Any lookup exception, such as an unknown id, is logged and null is
        // returned.
        Context pContext1 = (pContext == null) ? AppController.getInstance() : pContext;
        Drawable icon = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return pContext1.getResources().getDrawable(resId, null);
            } else {
                icon = pContext1.getResources().getDrawable(resId);
            }
        } catch (final Exception ex) {
            logError(ex, AppController.getInstance());
        }
        return icon;
    }

    /**
     * On API 17 and above an id of 0 means no drawable on that side. Below 17 each id goes through
     * getDrawable, where an invalid id such as 0 is logged and yields null for that side.
     */
    public static void setDrawables(Context pContext, TextView textView, int drawableStart, int drawableTop, int drawableEnd, int drawableBottom) {
        Context pContext1 = (pContext == null) ? AppController.getInstance() : pContext;
        if (Build.VERSION.SDK_INT < 17) {
            textView.setCompoundDrawables(Utilities.getDrawable(pContext1,
                    drawableStart), Utilities.getDrawable(pContext1, drawableTop),
                    Utilities.getDrawable(pContext1, drawableEnd),
                    Utilities.getDrawable(pContext1, drawableBottom));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableStart,
                    drawableTop, drawableEnd, drawableBottom);
        }
    }

    /**
     * This function is used to get the current dimensions of the screen
     */
    public static int[] getScreenDimensions(final Context pContext) {
        // Returns {width, height} in pixels from the default display's metrics. With a null
        // context both entries stay 0.
        int[] screenDimension = new int[2];
        if (pContext != null) {
            final WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenDimension[0] = displayMetrics.widthPixels;
            screenDimension[1] = displayMetrics.heightPixels;
        }
        return screenDimension;
    }

    /**
     * This function is used to get the device name
     *
     * @return device name
     */
    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    public static String getDeviceId(Context pContext) {
        // Reads the Settings.Secure ANDROID_ID value through the context's content resolver; the
        // context must be non-null.
        return Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This function is used to get the device OS name
     *
     * @return device OS name
     */
    public static String getDeviceOSName() {
        // Returns the user-visible release string, whereas getDeviceOSVersion returns the numeric
        // API level as a string.
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * This function is used to get the device OS Version
     *
     * @return device OS Version
     */
    public static String getDeviceOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * This function is used to get the application version code
     *
     * @param pContext pass the context
     * @return application version code
     */
    public static String getAppVersionCode(Context pContext) {

        // Starts at "0" so that a NameNotFoundException still returns a usable string. The int
        // versionCode is converted with String.valueOf.
        String appVersionCode = "0";
        try {
            appVersionCode = String.valueOf(pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), 0).versionCode);
        } catch (final PackageManager.NameNotFoundException exception) {
            logError(exception, AppController.getInstance());
        }
        return appVersionCode;
    }

    /**
     * This function is used to get the application version Name
     *
     * @param pContext pass the context
     * @return application version Name
     */
    public static String getAppVersionName(Context pContext) {

        // If the package has no versionName, String.valueOf receives a null object and returns the
        // text "null", not "0".
        String appVersionName = "0";
        try {
            appVersionName = String.valueOf(pContext.getPackageManager().getPackageInfo(
                    pContext.getPackageName(), 0).versionName);
        } catch (final PackageManager.NameNotFoundException exception) {
            logError(exception, AppController.getInstance());
        }
        return appVersionName;
    }




    /**
     * Maps the default locale's language code to the app's language id: "pt" gives "2", and "en"
     * or any other language gives "1", the same default used for langId in the requests below.
     */
    public static String fetchLangId() {
        String appLangId;
        switch (Locale.getDefault().getLanguage()) {
            case "pt":
                appLangId = "2";
                break;
            case "en":
                appLangId = "1";
                break;
            default:
                appLangId = "1";
                break;
        }
        return appLangId;
    }

    /**
     * A null or blank string returns a space. Otherwise the character at the index is returned,
     * after upper-casing with the default locale when requested. An index at or past the length
     * throws StringIndexOutOfBoundsException.
     */
    public static char getcharAtIndex(String string, int charAtNumber, boolean isUpperCase) {
        if (string == null || string.trim().isEmpty()) {
            return ' ';
        }
        if (isUpperCase) {
            string = string.toUpperCase();
        }
        return string.charAt(charAtNumber);
    }

    /**
     * matches() needs the whole string to match, so only a single character A–Z passes: "B" is
     * true, while "b", "AB" and "" are false. A null argument throws.
     */
    public static boolean isAlphabet(String s) {
        return s.matches("[A-Z]");
    }

    /**
     * Changes the JVM default locale as well as the resources configuration in place. Later calls
     * to fetchLangId, which reads Locale.getDefault, see the new language.
     */
    public static void setAppLocale(Context context, String lang) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * createTempFile inserts generated characters between prefix and suffix, so two calls in the
     * same second still make distinct files. The file goes in the app-specific pictures directory
     * and its path is kept in currentPhotoPath.
     */
    private static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = AppController.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Always points to the same file name, temp.jpeg, in a folder named after the package at the
     * external storage root, so every capture that uses this Uri overwrites the last one. mkdir
     * creates only that last folder level, and the returned Uri has the file scheme.
     */
    public static Uri getCameraPhotoBlankFileUri() {
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + AppController.getInstance().getPackageName());
        if (!folder.exists()) {
            if (folder.mkdir()) Log.i("", "Directory Created");
        }
        File photoFile = new File(folder, "temp" + ".jpeg");
        return Uri.fromFile(photoFile);
    }

    /**
     * Returns the file path for a content Uri by reading the DATA column of the first row. When
     * the resolver returns no cursor, the Uri's own path is used. Any exception is logged and ""
     * is returned, and the cursor is closed in the finally block.
     */
    public static String getPhotoRealPathFromUri(Context pContext, Uri pUri) {

        String lPath = "";
        try {
            Cursor cursor = pContext.getContentResolver().query(pUri, null, null, null, null);
            if (cursor == null) {
                lPath = pUri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    lPath = cursor.getString(idx);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Utilities.logError(ex, AppController.getInstance());
        }
        return lPath;
    }


    /**
     * No null checks: a null context or a missing ConnectivityManager throws here. A null result
     * means no active network, which connectionQuality maps to "low".
     */
    private static NetworkInfo getNetworkInfo(Context pContext) {
        final ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /*
     * Checks the version of android device
     *
     * @param versionCode pass the the version code
     * @return true if the build version is higher or equal to the given version code, false otherwise
     */
    public static boolean checkVersion(int versionCode) {
        // Used by totalAvailableMemory to choose between the long and int StatFs getters.
        return Build.VERSION.SDK_INT >= versionCode;
    }

    /**
     * This function is used to set the rounded image in the image view
     *
     * @param iv        pass the imageview
     * @param imgBitmap pass the fallback bitmap image
     * @param imgUrl    pass the image url
     * @param radius    pass the radius to the image
     * @param mContext  pass the context
     */
    public static void setRoundedImage(final ImageView iv, final Bitmap imgBitmap, final String imgUrl, final int radius, final Context mContext) {
        // Three outcomes. With a non-blank URL, Glide loads a 200×200 bitmap and rounds either it
        // or, if loading fails, the fallback bitmap. With no URL, the fallback is rounded at once.
        // With neither, the view is left untouched. The radius is passed to setCornerRadius as
        // pixels.
        if (imgUrl != null && !imgUrl.trim().isEmpty()) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>(200, 200) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bitmap = null;
                            // Uses the fallback bitmap whenever Glide delivers a null resource; if
                            // both are null, nothing is set.
                            if (resource != null) {
                                bitmap = resource;
                            } else {
                                bitmap = imgBitmap;
                            }
                            if (bitmap != null) {
                                RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.
                                        create(mContext.getResources(), bitmap);
                                roundBitmapDrawable.setCornerRadius(radius);
                                roundBitmapDrawable.setAntiAlias(true);
                                iv.setImageDrawable(roundBitmapDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure the view keeps its current image unless a fallback bitmap
                            // was given.
                            super.onLoadFailed(errorDrawable);
                            if (imgBitmap != null) {
                                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.
                                        create(mContext.getResources(), imgBitmap);
                                roundedDrawable.setCornerRadius(radius);
                                roundedDrawable.setAntiAlias(true);
                                iv.setImageDrawable(roundedDrawable);
                            }
                        }
                    });
        } else if (imgBitmap != null) {
            RoundedBitmapDrawable bmDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), imgBitmap);
            bmDrawable.setCornerRadius(radius);
            bmDrawable.setAntiAlias(true);
            iv.setImageDrawable(bmDrawable);
        }
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle: 90, 180 or 270. A missing tag defaults
     * to NORMAL, and every other value, including the mirrored orientations, gives 0. I/O errors
     * are logged and also give 0, and the stream is closed in finally.
     */
    public static int getOrientationAngle(Context context, Uri imageUri) {
        int rotate = 0;
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientationAngle = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientationAngle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
            }
        } catch (IOException e) {
            Utilities.logError(e, AppController.getInstance());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Utilities.logError(e, AppController.getInstance());
            }
        }

        return rotate;
    }


    /**
     * Builds a new title-less dialog with a transparent window background and the wait layout. It
     * cannot be cancelled by the user, so only closeWaitProgressDialog removes it. Exceptions are
     * logged, not thrown.
     */
    public static void showWaitProgressDialog(Context pContext) {
        try {
            mWaitDialog = new Dialog(pContext);
            mWaitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mWaitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mWaitDialog.setContentView(R.layout.dialog_wait_progress);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        } catch (IllegalArgumentException e) {
            logError(e, AppController.getInstance());
        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing. Exceptions are logged, not thrown.
     */
    public static void closeWaitProgressDialog() {
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing())
                mWaitDialog.dismiss();
        } catch (IllegalArgumentException e) {
            logError(e, AppController.getInstance());
        } catch (Exception e) {
            logError(e, AppController.getInstance());
        }
    }

    /**
     * The progress dialog is shown before the payment request is queued, and nothing in this
     * method dismisses it, so that is left to the response handling. Session fields come from
     * preferences, with langId defaulting to "1".
     */
    public static void payForContent(Context context, String contentId, String contentType, String artistId, String contentPrice, int amount, ApiResponseCallBack callBack) {
        showProgress(context);
        ApiClient.getRetrofitClient(context, false, false, false).
                postPayment(amount, "pay_with_airtime", AppPreference.getInstance(context).getString("appKey"),
                        AppPreference.getInstance(context).getString("userId"),
                        AppPreference.getInstance(context).getString("sessionId"),
                        AppPreference.getInstance(context).getString("langId", "1"),
                        contentId, contentType,
                        artistId,
                        AppPreference.getInstance(context).getString("msisdn"),
                        contentPrice,
                        "1").enqueue(callBack);
    }

    /**
     * toggleSoftInputFromWindow flips the keyboard state, so if the keyboard is already visible
     * this call can hide it. The view then asks for focus.
     */
    public static void showKeyBoardRequest(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        v.requestFocus();
    }

    /**
     * Returns the value stored in the shuffle list at the current shuffle index, not the index
     * itself. An index outside the list throws IndexOutOfBoundsException.
     */
    public static int getNextSongNumber() {
        return MusicUtilities.getInstance().getShuffleList()
                .get(MusicUtilities.getInstance().getShuffleIndex());
    }

    /**
     * Null or blank input returns "". Every "T" is replaced with a space before parsing, so a
     * value using T between date and time needs a currentFormat with a space there. One
     * SimpleDateFormat instance is reused for parsing and then, after applyPattern, for
     * formatting. A parse failure is logged and returns "".
     */
    public static String dateFormatChange(String date, String currentFormat, String expectedFormat) {
        String expectedDate = "";
        if (date != null && !date.trim().isEmpty()) {
            SimpleDateFormat dateFormat;
            date = date.replace("T", " ");
            try {
                dateFormat = new SimpleDateFormat(currentFormat);
                final Date extractedDate = dateFormat.parse(date);
                dateFormat.applyPattern(expectedFormat);
                expectedDate = dateFormat.format(extractedDate);
            } catch (ParseException ex) {
                logError(ex, AppController.getInstance());
            }
        }
        return expectedDate;
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it. Each button reports position 0
     * with ALERT_CANCEL_CLICK or ALERT_OK_CLICK to the listener before dismissing, and the
     * listener must be non-null.
     */
    public static void showAlertActionDialog(Context context, String alertMessage, final OnListItemButtonsClickListener onListItemButtonsClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setMessage(alertMessage).setCancelable(false).
                setNegativeButton(context.getString(R.string.cancel_text), (dialog, which) -> {
                    onListItemButtonsClickListener.onListItemButtonClick(0, ListItemClickedButtonEnum.ALERT_CANCEL_CLICK);
                    dialog.dismiss();
                }).setPositiveButton(context.getString(R.string.ok_btn_text), (dialog, which) -> {
            onListItemButtonsClickListener.onListItemButtonClick(0, ListItemClickedButtonEnum.ALERT_OK_CLICK);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same as showAlertActionDialog but with only the OK button, which reports ALERT_OK_CLICK.
     */
    public static void showAlertPositiveActionDialog(Context context, String alertMessage, final OnListItemButtonsClickListener onListItemButtonsClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogStyle));
        builder.setMessage(alertMessage).setCancelable(false).
                setPositiveButton(context.getString(R.string.ok_btn_text), (dialog, which) -> {
                    onListItemButtonsClickListener.onListItemButtonClick(0, ListItemClickedButtonEnum.ALERT_OK_CLICK);
                    dialog.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Local logout runs only after the server reports success. Any other outcome leaves the local
     * session in place.
     */
    public static void getLogOutApi(Context context) {

        ApiClient.getRetrofitClient(context, false, false, true).
                postLogoutUser(36, "logout_user", AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                        AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                        "1",
                        AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
                        AppPreference.getInstance(AppController.getInstance()).getString("langId", "1")).enqueue(new ApiResponseCallBack<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                super.onSuccess(response);
                logOut();
            }
        });

    }

    /**
     * Order matters. Playback is stopped first, then the preferences to keep are read before
     * clear() wipes them. They are written back, and only then are the logged-out flags set. The
     * previous userId is kept under "prevUserId", not "userId", also through a second run.
     */
    public static void logOut() {


        // The sync alarm is cancelled only when it exists and has started. initSync will not
        // restart it until isLoggedIn is true again.
        if (AppController.getInstance().getAlarm() != null && AppController.getInstance().getAlarm().isStarted()) {
            AppController.getInstance().getAlarm().cancelAlarm(AppController.getInstance());
        }

        // Only one player is stopped: music takes precedence when bound, and video is checked only
        // when music is not bound. Each clears its notification before stopping.
        if (MusicUtilities.getInstance().isMusicBound()) {
            if (MusicUtilities.getInstance().getMusicSrv() != null) {
                MusicUtilities.getInstance().getMusicSrv().clearNotification();
            }
            MusicUtilities.getInstance().stopMusic();

        } else if (VideoUtilities.getInstance().isVideoBound()) {

            if (VideoUtilities.getInstance().getVideoSrv() != null) {
                VideoUtilities.getInstance().getVideoSrv().clearNotification();
            }
            VideoUtilities.getInstance().stopVideo();
        }


        boolean homeTutorialCompleted = AppPreference.getInstance(AppController.getInstance()).getBoolean("home_tutorial_completed", false);
        boolean albumTutorialCompleted = AppPreference.getInstance(AppController.getInstance()).getBoolean("album_tutorial_completed", false);
        boolean playerTutorialCompleted = AppPreference.getInstance(AppController.getInstance()).getBoolean("player_tutorial_completed", false);
        String deviceToken = AppPreference.getInstance(AppController.getInstance()).getString("deviceToken");
        String playlistTime = AppPreference.getInstance(AppController.getInstance()).getString("playlist_sync_time", "0");
        String collectionTime = AppPreference.getInstance(AppController.getInstance()).getString("collection_sync_time", "0");
        long streamSyncTime = AppPreference.getInstance(AppController.getInstance()).getLong("stream_sync_time", 0);
        String userId = AppPreference.getInstance(AppController.getInstance()).getString("userId", AppPreference.getInstance(AppController.getInstance()).getString("prevUserId"));
        String langId = AppPreference.getInstance(AppController.getInstance()).getString("langId");
        String langCode = AppPreference.getInstance(AppController.getInstance()).getString("langCode");
        // Every key not written back below is removed, including appKey, sessionId, msisdn and
        // subscriptionStatus, which other methods here read.
        AppPreference.getInstance(AppController.getInstance()).clear();
        AppPreference.getInstance(AppController.getInstance()).putString("prevUserId", userId);
        AppPreference.getInstance(AppController.getInstance()).putString("playlist_sync_time", playlistTime);
        AppPreference.getInstance(AppController.getInstance()).putString("collection_sync_time", collectionTime);
        AppPreference.getInstance(AppController.getInstance()).putBoolean("home_tutorial_completed", homeTutorialCompleted);
        AppPreference.getInstance(AppController.getInstance()).putBoolean("album_tutorial_completed", albumTutorialCompleted);
        AppPreference.getInstance(AppController.getInstance()).putBoolean("player_tutorial_completed", playerTutorialCompleted);
        AppPreference.getInstance(AppController.getInstance()).putString("deviceToken", deviceToken);
        AppPreference.getInstance(AppController.getInstance()).putString("langId", langId);
        AppPreference.getInstance(AppController.getInstance()).putString("langCode", langCode);
        AppPreference.getInstance(AppController.getInstance()).putLong("stream_sync_time", streamSyncTime);

        // Clears the play queue in the database so the next session starts with an empty queue.
        QueueSongOperations.clearQueue();


        // These flags are written after clear(), so clear() cannot remove them.
        AppPreference.getInstance(AppController.getInstance()).putBoolean("isLoggedIn", false);
        AppPreference.getInstance(AppController.getInstance()).putBoolean("forced_logged_out", true);

        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
        // starts the intent. CLEAR_TASK removes the existing activities, so back navigation cannot
        // return to logged-in screens.
        Intent intent = new Intent(AppController.getInstance(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppController.getInstance().startActivity(intent);
    }

    /**
     * Formats with the default locale and time zone.
     */
    public static String getTimestampToDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Parses in the default time zone and passes ParseException to the caller.
     * DateFormat.parse(String) can stop before the end of the text, so trailing characters do not
     * cause an error.
     */
    public static long getDateToTimestamp(String date, String dateFormat) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.parse(date).getTime();
    }

    /**
     * Caps the cache at the smaller of ALLOWED_MAX_CACHE_PERCENTAGE percent of free space on the
     * data partition and 1024 MB, which is 1,073,741,824 bytes. The free-space term is computed
     * with integer division.
     */
    public static long getMaxAvailableCacheMemory() {
        long cacheMemoryCap = MBToBytes(1024);
        long quarterOfFreeMemory = totalAvailableMemory() * AppConstants.ALLOWED_MAX_CACHE_PERCENTAGE / 100;
        return Math.min(quarterOfFreeMemory, cacheMemoryCap);
    }

    /**
     * The long literal makes the multiplication 64-bit. For example, 4096 MB gives 4,294,967,296
     * bytes, which would overflow an int.
     */
    public static long MBToBytes(int MB) {
        return MB * 1048576L;
    }

    /**
     * Returns available bytes, not the partition's total size, as block size times available
     * blocks. For example, 4096-byte blocks × 2,621,440 blocks = 10 GiB. From API 18 the long
     * getters are used so large partitions do not overflow int.
     */
    public static long totalAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;
        if (checkVersion(18)) {
            blockSize = stat.getBlockSizeLong();

            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();

            availableBlocks = stat.getAvailableBlocks();
        }

        return blockSize * availableBlocks;
    }

    /**
     * Reads the byte budget that clearOldData stores under cacheMemory.
     */
    public static long allowedCachedMemory() {
        return AppPreference.getInstance(AppController.getInstance()).getLong("cacheMemory");
    }

    /**
     * Counts the cache tree recursively, including files in subfolders.
     */
    public static long getTotalUsedStorageSize() {
        return getDirSize(AppConstants.CACHING_DIRECTORY_PATH, true);
    }

    /**
     * Counts only the files directly in the download folder, without descending into subfolders.
     */
    public static long getDownloadUsedStorageSize() {
        return getDirSize(AppConstants.DOWNLOAD_DIRECTORY_PATH, false);
    }

    /**
     * Integer percentage of the stored cache budget. Both steps use integer division, so the
     * result rounds down.
     */
    public static long getMemoryThreshold() {
        return (allowedCachedMemory() * AppConstants.CACHING_THRESHOLD_PERCENTAGE) / 100;
    }

    /**
     * Iterative depth-first walk using an explicit stack instead of recursion. When
     * calculateAllFiles is false, subfolders are not pushed; they fall into the else branch and
     * their File.length value is added like a file's. A missing root returns 0.
     */
    private static long getDirSize(String path, boolean calculateAllFiles) {
        File dir = new File(path);
        if (!dir.exists()) return 0;
        long dirSize = 0;
        Stack<File> foldersToCheck = new Stack<>();
        foldersToCheck.clear();
        foldersToCheck.push(dir);
        while (!foldersToCheck.isEmpty()) {
            File childFile = foldersToCheck.pop();
            for (File f : childFile.listFiles()) {
                if (f.isDirectory() && calculateAllFiles) {
                    foldersToCheck.push(f);
                } else {
                    dirSize += f.length();
                }
            }
        }
        return dirSize;
    }

    /**
     * Integer division truncates: 1,572,864 bytes (1.5 MB) gives 1.
     */
    public static int bytesToMB(long bytes) {
        return (int) (bytes / 1048576);
    }


    /**
     * Status "9" with trial mode "A" blocks the download: is_download_click is stored and the
     * subscription dialog opens. Otherwise a null bean, a song already downloaded, or one already
     * in the download list is skipped with one log line. All other content proceeds.
     */
    public static void downloadFile(ContentBean contentBean, RecyclerView.Adapter<?> mAdapter, int pos, FragmentManager fm) {

        if (AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")
                && AppPreference.getInstance(AppController.getInstance()).getString("trial_mode_status").equals("A")) {
            AppPreference.getInstance(AppController.getInstance()).putBoolean("is_download_click", true);
            subscriptionActivityOpen(fm);
        } else {
            //download file
            if (contentBean == null || DownloadSongOperations.isSongDownloaded(contentBean.getPrimaryId())
                    || MusicUtilities.getInstance().getDownloadList().containsKey(contentBean.getPrimaryId())) {
                Log.i("DatabaseOperations", "Song Already downloaded");
            } else {
                handleValidDownloadResponse(contentBean, pos, mAdapter);
            }
        }
    }

    /**
     * A song already in the cache is moved into the download folder rather than downloaded again.
     * Otherwise a new download is checked only when no progress bar is registered for the id,
     * which keeps a song from being queued twice. The adapter row is refreshed in every case.
     */
    private static void handleValidDownloadResponse(final ContentBean contentBean, final int pos, final RecyclerView.Adapter mAdapter) {
        if (DownloadSongOperations.isSongCached(contentBean.getPrimaryId())) {

            moveSongCachedToDownload(DownloadSongOperations.fetchSong(contentBean.getPrimaryId()), contentBean);
        } else {
            if (MusicUtilities.getInstance().getDownloadProgressBar(contentBean.getPrimaryId()) == null) {
                validateCacheSpace(contentBean, pos, mAdapter);
            } else {
                Log.i("DatabaseOperations", "Download request discarded already in queue " + contentBean.getPrimaryId());
            }

        }

        if (mAdapter != null) {
            mAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Two gates must pass: DownloadSongOperations.validateCacheDataByMemory, then a non-blank file
     * size accepted by hasDownloadSpace. The size must be a decimal long string because
     * Long.parseLong throws otherwise. When either gate fails, the same error is logged and shown
     * as a toast.
     */
    private static void validateCacheSpace(final ContentBean contentBean, final int pos, final RecyclerView.Adapter mAdapter) {
        if (DownloadSongOperations.validateCacheDataByMemory()) {
            if (contentBean.getFileSize() != null && !contentBean.getFileSize().trim().isEmpty() && DownloadSongOperations.hasDownloadSpace(Long.parseLong(contentBean.getFileSize()))) {
                ApiClient.getRetrofitClient(AppController.getInstance(), false, false, true).
                        getDownloadData(63, "high",
                                contentBean.getPrimaryId(),
                                AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                                "1",
                                AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                                "1",
                                AppPreference.getInstance(AppController.getInstance()).getString("msisdn")).enqueue(new ApiResponseCallBack<DownloadUrlBean>() {
                    @Override
                    public void onSuccess(Response<DownloadUrlBean> response) {
                        super.onSuccess(response);

                        MusicDownloadTask downloadTask = new MusicDownloadTask(contentBean, mAdapter, pos,
                                response.body().getDrmContentPath(), response.body().getDownloadKey(),
                                response.body().getDownloadId());
                        // The task is registered under the content id before it starts, so
                        // getDownloadTask, updateDownloadCacheStatus and cancelDownload can find
                        // it while it runs.
                        MusicUtilities.getInstance().addDownloadTasks(contentBean.getPrimaryId(), downloadTask);
                        // THREAD_POOL_EXECUTOR lets several downloads run in parallel; plain
                        // execute() would run AsyncTasks one at a time.
                        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

            } else {
                Log.i("DatabaseOperations", AppController.getInstance().getString(R.string.download_error));
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i("DatabaseOperations", AppController.getInstance().getString(R.string.download_error));
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The file keeps its cached name in the download folder, which mkdirs creates if needed. The
     * database record is repointed only when moveFile reports success.
     */
    private static void moveSongCachedToDownload(Song song, ContentBean contentBean) {
        File cachedCurrentSongFile = new File(song.getDownloadPath());
        File folder = new File(AppConstants.DOWNLOAD_DIRECTORY_PATH);
        if (!folder.exists()) {
            if (folder.mkdirs()) Log.i("", "Directory Created");
        }
        File downloadedSongFile = new File(folder, cachedCurrentSongFile.getName());

        if (moveFile(cachedCurrentSongFile, downloadedSongFile)) {
            DownloadSongOperations.updateDownloadType(song, downloadedSongFile.getAbsolutePath());
        }
    }

    /**
     * Copies in 1 KB chunks and then deletes the source. The result is the outcome of that delete,
     * so a completed copy whose source cannot be deleted still returns false. Any exception is
     * logged and returns false, and a partly written destination stays on disk.
     */
    private static boolean moveFile(File cachedFile, File downloadFile) {
        try (InputStream in = new FileInputStream(cachedFile)) {
            try (OutputStream out = new FileOutputStream(downloadFile)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
                out.close();
                return cachedFile.delete();
            }
        } catch (FileNotFoundException e) {
            Utilities.logError(e, AppController.getInstance());
            return false;
        } catch (Exception e) {
            Utilities.logError(e, AppController.getInstance());
            return false;
        }
    }


    /**
     * Sends the download status without waiting; both callbacks only delegate to the base class. A
     * null or blank id makes no request and only logs. cancelDownload sends "E" through this
     * method.
     */
    public static void sendDownloadStatus(String downloadStatus, String downloadId) {
        if (downloadId != null && !downloadId.trim().isEmpty()) {
            ApiClient.getRetrofitClient(AppController.getInstance(), false, false, false).postConfirmDownload(ApiConstants.CONFIRM_DOWNLOAD,
                    downloadId, "confirm_download",
                    AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                    AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                    AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                    AppPreference.getInstance(AppController.getInstance()).getString("msisdn"), downloadStatus).enqueue(new ApiResponseCallBack<BaseBean>() {
                @Override
                public void onSuccess(Response<BaseBean> response) {
                    super.onSuccess(response);
                }

                @Override
                public void onFailure(Response<BaseBean> response) {
                    super.onFailure(response);
                }
            });
        } else {
            Log.i("Download Status", "download id not available");
        }

    }

    /**
     * Converts whole seconds to m:ss without an hours field: "125" gives 2 and 5, so "2:05", and
     * "3725" gives "62:05". Null or blank input is returned unchanged, and non-numeric text throws
     * NumberFormatException.
     */
    public static String timeSecsToString(String time) {
        if (time != null && !time.trim().isEmpty()) {
            int intTime = Integer.parseInt(time);
            int min = intTime / 60;
            int sec = intTime % 60;
            return min + ":" + (sec <= 9 ? "0" + sec : sec);
        }
        return time;
    }

    /**
     * Milliseconds are truncated to whole seconds. For 3,725,000 ms: 3725 s, hours = 1, minutes =
     * 125 / 60 = 2, seconds = 3725 − 3600 − 120 = 5, giving "1:2:05". Minutes are not zero-padded
     * after the hours, and the hour part appears only when hours > 0.
     */
    public static String millisecondToTime(long milliSeconds) {
        int seconds = (int) (milliSeconds / 1000);

        // calculating hours and minutes
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds - (hours * 3600);
        remainingSeconds = remainingSeconds - (minutes * 60);

        String timeInHours = "";
        if (hours > 0) {
            timeInHours = hours + ":";
        }

        if (remainingSeconds < 10)
            return timeInHours + minutes + ":" + "0" + remainingSeconds;
        else
            return timeInHours + minutes + ":" + remainingSeconds;
    }

    /**
     * Below 1000 the number is printed as is, and negative counts also take this branch. Otherwise
     * the largest power of 1000 not above the count chooses the suffix, for example 1,500 gives
     * makeDecimal(1500, 1000, "k") = "1.5k", and 999,999 gives "999.9k".
     */
    public static String formatNumber(long count) {
        if (count < THOU) return Long.toString(count);

        if (count < MILL)
            return makeDecimal(count, THOU, "k");
        if (count < BILL)
            return makeDecimal(count, MILL, "m");
        if (count < TRIL)
            return makeDecimal(count, BILL, "b");
        if (count < QUAD)
            return makeDecimal(count, TRIL, "t");
        if (count < QUIN)
            return makeDecimal(count, QUAD, "q");
        return makeDecimal(count, QUIN, "u");
    }

    /**
     * Shows one truncated decimal place. With count 1,234,567 and thousands 1,000,000: second =
     * 1,234,567 / 100,000 = 12, first = 1, firstDecimal = 2, giving "1.2m". The digit is cut, not
     * rounded: 1,999 gives "1.9k". An exact multiple such as 1,000,000 gives "1m" with no ".0".
     */
    private static String makeDecimal(long count, long thousands, String letter) {
        long second = count / (thousands / 10);
        long first = (second / 10);
        long firstDecimal = second % 10;
        if (firstDecimal == 0) {
            return String.format("%d%s", first, letter);
        } else {
            return String.format("%d.%d%s", first, firstDecimal, letter);
        }
    }

    /**
     * Compact h/m/s form: 3,725,000 ms gives "1h2m05s" and 45,000 gives "45s". Seconds are always
     * two digits, so 5,000 gives "05s". A zero minutes field is dropped, so 3,605,000 gives
     * "1h05s".
     */
    public static String getStreamTimeFormat(long milliSeconds) {
        int seconds = (int) (milliSeconds / 1000);

        // calculating hours and minutes
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds - (hours * 3600);
        remainingSeconds = remainingSeconds - (minutes * 60);

        String timeInHours = "";
        if (hours > 0) {
            timeInHours = hours + "h";
        }
        String remSeconds;
        if (remainingSeconds < 10) {
            remSeconds = "0" + remainingSeconds + "s";
        } else {
            remSeconds = remainingSeconds + "s";
        }
        String time;
        if (minutes > 0) {
            time = timeInHours + minutes + "m" + remSeconds;
        } else {
            time = timeInHours + remSeconds;
        }
        return time;
    }


    /**
     * Builds hour and minute text from the trial-mode strings, with later branches overwriting
     * earlier ones. For 2h 3m (7,380,000 ms) the result is hours with "(s)", then a space, then
     * minutes with "(s)". For 1h 1m both units are singular.
     */
    public static String getStreamTimeFormatHrsMins(long milliSeconds) {
        int seconds = (int) (milliSeconds / 1000);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;

        String time = "";

        if (hours > 1) {
            time = hours + AppController.getInstance().getResources().getString(R.string.trial_mode_hr_text) + "(s)";
        }
        if (hours == 1) {
            time = hours + AppController.getInstance().getResources().getString(R.string.trial_mode_hr_text);
        }

        if (minutes > 1) {
            time = time + " " + minutes + AppController.getInstance().getResources().getString(R.string.trial_mode_min_text) + "(s)";
        }
        if (minutes == 1 && hours > 0) {
            time = time + " " + minutes + AppController.getInstance().getResources().getString(R.string.trial_mode_min_text);
        } else if (minutes == 0 && hours > 0) {
            // An exact hour count overwrites the text with the plural form even for one hour:
            // 3,600,000 ms gives 1, the hour text, then "(s)".
            time = hours + AppController.getInstance().getResources().getString(R.string.trial_mode_hr_text) + "(s)";
        } else if (minutes == 1) {
            time = minutes + AppController.getInstance().getResources().getString(R.string.trial_mode_min_text);
        }

        // With zero hours every minute count except 1 ends up here, so 5 minutes gives 5, the
        // minute text, then "(s)", dropping the leading space added above. A count of 1 minute
        // stays singular.
        if (hours == 0 && minutes != 1) {
            time = minutes + AppController.getInstance().getResources().getString(R.string.trial_mode_min_text) + "(s)";
        }

        // Under one minute (for example 30,000 ms) this replaces the "0 minutes" text set just
        // above with the less-than-one-minute string.
        if (minutes <= 0 && hours == 0) {
            time = AppController.getInstance().getResources().getString(R.string.less_than_one_min);
        }

        return time;
    }


    /**
     * Profile request built from stored session values; the caller's callback handles the
     * response.
     */
    public static void getProfileData(ApiResponseCallBack apiResponse, Context context) {
        ApiClient.getRetrofitClient(context, false, false, false).
                postProfileData(8, "get_user_profile", AppPreference.getInstance(context).getString("appKey"),
                AppPreference.getInstance(context).getString("userId"),
                "1",
                AppPreference.getInstance(context).getString("sessionId"),
                AppPreference.getInstance(context).getString("userName"),
                "0", AppPreference.getInstance(context).getString("langId", "1")).enqueue(apiResponse);
    }

    /**
     * Trial-activation request with the same session fields as getProfileData; the caller's
     * callback handles the response.
     */
    public static void updateTrialStatus(ApiResponseCallBack apiResponse, Context context) {
        ApiClient.getRetrofitClient(context, false, false, false).
                postTrialStatus(61, "activate_trial_mode", AppPreference.getInstance(context).getString("appKey"),
                AppPreference.getInstance(context).getString("userId"),
                "1",
                AppPreference.getInstance(context).getString("sessionId"),
                AppPreference.getInstance(context).getString("userName"),
                "0", "0", AppPreference.getInstance(context).getString("langId", "1")).enqueue(apiResponse);
    }

    /**
     * Returns "low" when there is no active network or it is not connected; otherwise the network
     * type and subtype decide.
     */
    public static String connectionQuality(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        String quality = "low";

        if (info != null && info.isConnected()) {
            quality = connectionQuality(info.getType(), info.getSubtype());
        }
        return quality;
    }

    /**
     * Wi-Fi is always "high". Mobile subtypes split into "medium" and "high" groups, and any other
     * subtype or network type gives "low".
     */
    private static String connectionQuality(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "high";
        }
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "medium";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "high";
                default: // assume low quality
                    return "low";
            }
        }
        return "low";
    }

    /**
     * Deletes the cache tree and clears the download database, then recomputes the cache budget.
     * The deletes run first, so the space they free is counted in the new budget. The sync times
     * are reset to "0" and 0.
     */
    public static void clearOldData() {
        deleteDirectory(new File(AppConstants.CACHING_DIRECTORY_PATH));
        DownloadSongOperations.clearDB();
        AppPreference.getInstance(AppController.getInstance()).putLong("cacheMemory", getMaxAvailableCacheMemory());
        AppPreference.getInstance(AppController.getInstance()).putString("playlist_sync_time", "0");
        AppPreference.getInstance(AppController.getInstance()).putString("collection_sync_time", "0");
        AppPreference.getInstance(AppController.getInstance()).putLong("stream_sync_time", 0);
    }

    /**
     * Recurses into children before deleting the parent, because File.delete fails on a directory
     * that is not empty. A plain file passed in is deleted directly.
     */
    private static void deleteDirectory(File dir) {

        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteDirectory(child);
            }
        }

        if (dir.exists() && dir.delete()) Log.i("", "File Deleted Successfully");
    }

    /**
     * Returns the pending bean, which may be null when setShareData rejected the link or
     * handleSubscription already used it.
     */
    public static NotificationBean getNotificationBean() {
        return notificationBean;
    }

    public static void setNotificationBean(NotificationBean notificationBean) {
        Utilities.notificationBean = notificationBean;
    }


    /**
     * The share data is kept only when a_id is present and a number. Otherwise the stored bean is
     * cleared to null.
     */
    public static void setShareData(Uri deepLink) {
        // Each call replaces the stored bean. Requiring a_id to be digits lets handleSubscription
        // call Integer.parseInt on it. The keys read here match those that shareAppUrl writes into
        // its links.
        notificationBean = new NotificationBean();
        if(deepLink.getQueryParameter("a_id") != null && deepLink.getQueryParameter("a_id").matches("\\d+")) {
            notificationBean.setA_id(deepLink.getQueryParameter("a_id"));
            notificationBean.setC_id(deepLink.getQueryParameter("c_id"));
            notificationBean.setC_tp(deepLink.getQueryParameter("c_tp"));
            notificationBean.setAr_id(deepLink.getQueryParameter("ar_id"));
        } else {
            notificationBean = null;
        }

    }

    /**
     * The progress dialog opens before the asynchronous link build, and the completion listener
     * cancels it on both success and failure. The listener is bound to the context cast to
     * Activity, so the context must be an activity. The link carries the a_id, c_id, c_tp and
     * ar_id parameters that setShareData reads.
     */
    public static void shareAppUrl(Context context, String contentId, String contentType, int actionId, String artistId, String shareText) {
        showProgress(context);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://share.example?a_id=" + actionId + "&c_id=" + contentId + "&c_tp=" + contentType + "&ar_id=" + artistId))
                .setDomainUriPrefix("https://share.example")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().setFallbackUrl(Uri.parse("https://www.web.example/#/?a_id=" + actionId + "&c_id=" + contentId + "&c_tp=" + contentType + "&ar_id=" + artistId))
                                .build())
                // Open links with this app on iOS
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.evlerio.elffpluss").setFallbackUrl(Uri.parse("https://www.web.example/#/?a_id=" + actionId + "&c_id=" + contentId + "&c_tp=" + contentType + "&ar_id=" + artistId))
                        .build()).
                buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        String shareBody = shortLink.toString();
                        // When shareText contains the placeholder, the short link replaces it;
                        // otherwise only the bare link is shared and the text is dropped.
                        if (shareText != null && !shareText.trim().isEmpty() && shareText.contains("<share_link>")) {
                            shareBody = shareText.replaceAll("<share_link>", shortLink.toString());
                        }
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(shareIntent, "Share"));
                        Log.i("ShareTest", actionId + " " + shareBody);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.share_error_text), Toast.LENGTH_SHORT).show();
                    }
                    cancelProgress();
                });
    }

    /**
     * Asks for up to 10 running tasks and reports background when more than one is returned. The
     * count is also logged.
     */
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) AppController.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);
        Log.i("isAppInBackground", runningTaskInfoList.size() + "");
        return runningTaskInfoList.size() > 1;
    }

    /**
     * digitGroups is the integer part of the base-1024 logarithm. For 1,536 bytes it is 1, and
     * 1536 / 1024 = 1.5 gives "1.5 KB". DecimalFormat uses the default locale, and every comma,
     * whether a grouping or decimal separator, becomes a dot: 1,048,575 bytes rounds to "1,024
     * KB", shown as "1.024 KB". Zero or negative sizes give "0".
     */
    public static String getFileSize(long fileSize) {
        if (fileSize <= 0) return "0";
        final String[] sizes = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1024));
        String formatValue = new DecimalFormat("#,##0.#").format(fileSize / Math.pow(1024, digitGroups)) + " " + sizes[digitGroups];
        if (formatValue.contains(",")) formatValue = formatValue.replace(",", ".");
        return formatValue;
    }

    /**
     * Routes a favourite change by collection type code to the matching Operations class, using
     * only the bean that type needs, so the other beans may be null. Songs are wrapped in a
     * one-element list. Code "7" and unknown codes change nothing.
     */
    public static void addRemoveCollectionDB(String collectionType, ArtistDetailBean artistDetailBean,
                                             RadioDataBean radioDataBean, AlbumDataBean albumDataBean, ContentBean contentBean, boolean isFavourite) {
        switch (collectionType) {
            case "1":
            case "2":
                ArrayList<ContentBean> contentBeans = new ArrayList<>(1);
                contentBeans.add(contentBean);
                SongOperations.saveFavSongs(contentBeans, isFavourite, false);
                break;
            case "7":
                break;
            case "3":
                AlbumOperations.markFav(albumDataBean, isFavourite, false, true);
                break;
            case "4":
            case "9":
                ArtistOperations.markFav(artistDetailBean, isFavourite, false);
                break;
            case "5":
                RadioOperations.markFav(radioDataBean, isFavourite, false);
                break;
            case "6":
            case "8":
                PlaylistOperations.markFav(albumDataBean, isFavourite, false, true);
                break;
        }
    }

    /**
     * Fetches content details for contentId together with the bean's associated id. On success the
     * calling activity receives the new ContentBean and the action id under ACTION_INTENT with
     * RESULT_OK, then finishes. Any other outcome leaves the activity open.
     */
    public static void swapIds(ContentBean contentBean, String contentId, int actionId, BaseActivity baseActivity) {
        ApiClient.getRetrofitClient(AppController.getInstance(), false, false, true).
                postContentDetails(44, "get_content_details",
                AppPreference.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreference.getInstance(AppController.getInstance()).getString("userId"),
                "1",
                AppPreference.getInstance(AppController.getInstance()).getString("sessionId"),
                AppPreference.getInstance(AppController.getInstance()).getString("langId", "1"),
                contentId,
                contentBean.getAssociatedId()).
                enqueue(new ApiResponseCallBack<ContentBean>() {
                    @Override
                    public void onSuccess(Response<ContentBean> response) {
                        super.onSuccess(response);
                        Intent intent = new Intent();
                        intent.putExtra("content", response.body());
                        intent.putExtra(ACTION_INTENT, actionId);
                        baseActivity.setResult(Activity.RESULT_OK, intent);
                        baseActivity.finish();
                    }
                });
    }

    /**
     * Shows exactly one of three indicators or none. A downloaded song shows the downloaded icon.
     * A download in progress shows the pie view, which is re-registered with MusicUtilities and
     * whose task gets this adapter, so a recycled row keeps receiving progress. Otherwise the
     * cached icon appears when the song is cached.
     */
    public static void updateDownloadCacheStatus(String contentId, View ivDownloaded, PieProgressView pvDownload, View ivCached, RecyclerView.Adapter mAdapter) {
        if (DownloadSongOperations.isSongDownloaded(contentId)) {
            ivDownloaded.setVisibility(View.VISIBLE);

            pvDownload.setVisibility(View.GONE);
            ivCached.setVisibility(View.GONE);
            pvDownload.setProgress(100);
        } else {
            if (MusicUtilities.getInstance().getDownloadList().containsKey(contentId)) {
                MusicUtilities.getInstance().addDownloadContent(contentId, pvDownload);
                pvDownload.setVisibility(View.VISIBLE);
                ivDownloaded.setVisibility(View.GONE);
                ivCached.setVisibility(View.GONE);
                MusicDownloadTask downloadTask = MusicUtilities.getInstance().getDownloadTask(contentId);
                downloadTask.setAdapter(mAdapter);
            } else {
                pvDownload.setVisibility(View.GONE);
                ivDownloaded.setVisibility(View.GONE);

                if (DownloadSongOperations.isSongCached(contentId)) {
                    ivCached.setVisibility(View.VISIBLE);
                } else {
                    ivCached.setVisibility(View.GONE);
                }
            }
            // Only in the not-downloaded branch: when this row is the current song, its cached
            // icon is handed to MusicUtilities so the player can update it.
            if (MusicUtilities.getInstance().getCurrentSongId() != null && MusicUtilities.getInstance().getCurrentSongId().equals(contentId)) {
                MusicUtilities.getInstance().setCacheView(ivCached);
            }
        }

    }

    /**
     * Accepts "1", "11" and "9"; a null status throws.
     */
    public static boolean isReceivedSubscriptionValid(String subscriptionStatus) {
        return subscriptionStatus.equals("1") || subscriptionStatus.equals("11") || subscriptionStatus.equals("9");
    }

    /**
     * The alarm is set only when it exists, has not started, and the user is logged in. The same
     * log line covers all three failing conditions.
     */
    public static void initSync() {
        if (AppController.getInstance().getAlarm() != null && !AppController.getInstance().getAlarm().isStarted() &&
                AppPreference.getInstance(AppController.getInstance()).getBoolean("isLoggedIn", false)) {
            AppController.getInstance().getAlarm().setAlarm(AppController.getInstance());
        } else {
            Log.i("SyncAlarm", "Not logged in cannot init");
        }

    }

    /**
     * Deletes only files directly in the cache folder whose names end in ".download", ignoring
     * case; subfolders are not searched.
     */
    public static void deleteIncompleteDownloads() {
        File dir = new File(AppConstants.CACHING_DIRECTORY_PATH);
        if (dir.exists()) {
            FilenameFilter filter = new MyFileNameFilter(".download");
            File[] files = dir.listFiles(filter);
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f != null && f.exists() && f.delete()) {
                        Log.i("", "File Deleted Successfully");
                    }
                }
            }
        }
    }

    /**
     * Only status "1" or "11" can be valid. The stored expiry day is extended to 23:59:59 local
     * time, so a subscription stays valid through its last day. A date that does not parse is
     * logged and counts as invalid, as does status "9".
     */
    public static boolean isSubscriptionValid() {
        String expiryDate = AppPreference.getInstance(AppController.getInstance()).getString("expiryDate") + " 23:59:59";
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") ||
                AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) && !expiryDate.trim().isEmpty()) {
            try {
                long dateTime = Utilities.getDateToTimestamp(expiryDate, "yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();
                return dateTime >= currentTime;
            } catch (ParseException e) {
                Utilities.logError(e, AppController.getInstance());
            }
        }
        return false;
    }

    /**
     * Broadcasts to the music and video receivers only when the status actually changes. The new
     * value is stored in every case. LocalBroadcastManager.sendBroadcast queues delivery on the
     * main looper, so when this runs on the main thread the receivers already see the saved value.
     */
    public static void updateSubscriptionStatus(String subscriptionStatus) {
        if (!AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals(subscriptionStatus)) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AppController.getInstance());
            Intent brodCastMusic = new Intent("com.evlerio.elffpluss.music");
            brodCastMusic.putExtra("com.evlerio.elffpluss.music.actions", "action.subscriptionStateChange");
            broadcastManager.sendBroadcast(brodCastMusic);

            Intent brodCastVideo = new Intent("com.evlerio.elffpluss.video");
            brodCastVideo.putExtra("com.evlerio.elffpluss.video.actions", "value.videoSubscriptionChange");
            broadcastManager.sendBroadcast(brodCastVideo);

        }
        AppPreference.getInstance(AppController.getInstance()).putString("subscriptionStatus", subscriptionStatus);
    }

    public static String buildType() {
        return "";
    }

    /**
     * Opens an SMS composer addressed through the smsto scheme with the body in the "sms_body"
     * extra. FLAG_ACTIVITY_NEW_TASK is required because the application context starts it.
     */
    public static void openMessage(String phoneNumber, String message) {
        Uri smsUri = Uri.parse("smsto:" + phoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", message);
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppController.getInstance().startActivity(smsIntent);
    }

    /**
     * Parses the JSON "lang_list" preference with Gson and returns the code of the first entry
     * whose trimmed id equals the trimmed langId. A missing list or no match returns "".
     */
    public static String getLangCode(String langId) {
        String langCode = "";
        Gson gson = new Gson();
        String data = AppPreference.getInstance(AppController.getInstance()).getString("lang_list");
        ArrayList<LanguageBean> langs = gson.fromJson(data, new TypeToken<ArrayList<LanguageBean>>() {
        }.getType());
        if (langs != null && !langs.isEmpty()) {
            for (LanguageBean languageBean : langs) {
                if (languageBean.getLang_id().trim().equals(langId.trim())) {
                    return languageBean.getLang_code();
                }
            }
        }
        return langCode;
    }

    /**
     * From a base flow the activity returns requestCode as its result and finishes. Otherwise
     * HomeActivity starts with any pending deep-link extras and the current activity finishes; the
     * context must be a BaseActivity in both cases. The pending bean is cleared before starting,
     * so it is used once.
     */
    public static void handleSubscription(boolean isFromBase, int requestCode, Context context) {
        if (isFromBase) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.setResult(requestCode);
            baseActivity.finish();
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            if (getNotificationBean() != null && getNotificationBean().getA_id() != null && !getNotificationBean().getA_id().trim().isEmpty()) {
                intent.putExtra("isFromNotification", true);
                // setShareData stores only digit-only a_id values, but a bean set through
                // setNotificationBean gets no such check, and a non-numeric a_id would throw here.
                intent.putExtra("actionId", Integer.parseInt(getNotificationBean().getA_id()));
                intent.putExtra("contentId", getNotificationBean().getC_id());
                intent.putExtra("contentType", getNotificationBean().getC_tp());
                intent.putExtra("artistId", getNotificationBean().getAr_id());
            }
            Utilities.setNotificationBean(null);
            context.startActivity(intent);
            ((BaseActivity) context).finish();
        }
    }

    /**
     * The text changes only when the fade-out ends and is followed by the fade-in. Calling again
     * during a fade replaces the running animation on the view.
     */
    public static void changeStringWithAnimation(final String value, final TextView tv) {
        final Animation aniFadeIn = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.fade_in);
        final Animation aniFadeOut = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.fade_out);
        aniFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setText(value);
                tv.startAnimation(aniFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        tv.startAnimation(aniFadeOut);

    }

    /**
     * Choosing the radio that is already current keeps it playing without a restart. Any other
     * radio is marked for restart and becomes current as a RadioDataBean built from the search
     * result's fields. The ad flag is cleared in both cases.
     */
    public static void handleSearchRadio(ContentBean contentBean) {
        if ((MusicUtilities.getInstance().getCurrentRadio() != null) && (MusicUtilities.getInstance().getCurrentRadio().
                getRadioId().equals(contentBean.getRadioId()))) {
            MusicUtilities.getInstance().setRadioRestart(false);
        } else {
            MusicUtilities.getInstance().setRadioRestart(true);
            RadioDataBean radioBean = new RadioDataBean();
            radioBean.setRadioId(contentBean.getRadioId());
            radioBean.setFavouriteCount(contentBean.getFavCount());
            radioBean.setRadioName(contentBean.getRadioDesc());
            radioBean.setImageUrlThumbnail(contentBean.getImageUrlThumbnail());
            MusicUtilities.getInstance().setCurrentRadio(radioBean);
        }
        MusicUtilities.getInstance().setAd(false);
    }

    /**
     * Does nothing when no task exists for the id. Otherwise the "E" status is sent first, then
     * the task is cancelled, removed from both registries, and its file deleted if it has one yet.
     */
    public static void cancelDownload(String contentId, ContentBean contentBean, int pos, RecyclerView.Adapter<?> mAdapter) {

        MusicDownloadTask downloadTask = MusicUtilities.getInstance().getDownloadTask(contentId);
        if (downloadTask != null) {
            sendDownloadStatus("E", downloadTask.getDownloadId());
            File fileToDelete = downloadTask.getFile();
            // The file reference is taken before cancel(true), which may interrupt the running
            // task. The task is then removed from both MusicUtilities registries, so downloadFile
            // will accept the id again.
            downloadTask.cancel(true);
            MusicUtilities.getInstance().removeDownloadTask(contentId);
            MusicUtilities.getInstance().removeDownloadProgressBar(contentId);
            if (fileToDelete != null && fileToDelete.exists() && fileToDelete.delete()) {
                Log.i("", "File Deleted Successfully");
            }
            // Unlike handleValidDownloadResponse, this does not check for a null adapter, so the
            // caller must pass one.
            mAdapter.notifyItemChanged(pos);
        }
    }

    public static void showToast(String message) {
        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns FLAG_IMMUTABLE on API 30 (R) and above and no flag below that, for callers to
     * combine into their PendingIntent flags.
     */
    public static int getPendingFlag() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Usable width in pixels of the default display, read through Display.getSize.
     */
    public static int getScreenWidth() {
        Display display = ((WindowManager) AppController.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Names longer than 11 characters keep their first 11 and gain "...", so a 14-character name
     * stays 14 characters long. Null and names of 11 characters or fewer are returned unchanged.
     */
    public static String getArtistName(String name) {
        if (name == null)
            return name;
        if (name.length() > 11) {
            return name.substring(0, 11) + "...";
        }
        return name;
    }

    /**
     * Skips null and blank values and joins the rest with the bullet string between spaces: ("A",
     * "", "B") gives A, space, bullet, space, B. With no usable values the result is "".
     */
    public static String getArtistDetailData(String... data) {
        StringBuilder builder = new StringBuilder();
        for (String str : data) {
            if (str != null && !str.trim().isEmpty()) {
                if (builder.length() == 0) {
                    builder = new StringBuilder(str);
                } else {
                    builder.append(" ").append(AppController.getInstance().getString(R.string.bullet)).append(" ").append(str);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Opens the same subscription dialog as showPaymentDialog, including its toast fallback when
     * fm is null.
     */
    public static void subscriptionActivityOpen(FragmentManager fm) {
        Utilities.showPaymentDialog(fm);
    }

    public static boolean isTrialOver(ContentBean contentBean) {
        return false;
    }

    /**
     * True for status "1" or "11" with packType "1", or for status "9" while isTrialExpired is
     * false.
     */
    public static boolean allSubPack() {
        if ((AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1") ||
                AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11")) &&
                AppPreference.getInstance(AppController.getInstance()).getString("packType").equals("1")) {
            return true;
        } else return AppPreference.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && !isTrialExpired();

    }

    public static boolean isRootedDevice() {
        return false;
    }

    public static String isPreviewContent() {
        return "0";
    }

    /**
     * Encrypts through CommonHelperUtils with the AES/CBC/PKCS5PADDING transformation string. Any
     * exception is logged and "" is returned, so a failure looks the same as an empty result.
     */
    public static String getEncryptedValue(String msg) {
        String encMsg = "";
        try {
            CommonHelperUtils encryptionKit = new CommonHelperUtils(true, "AES/CBC/PKCS5PADDING", ENC_KEY);
            encMsg = encryptionKit.genericEncrypt(msg, ENC_KEY);
        } catch (final Exception ex) {
            logError(ex, AppController.getInstance());
        }
        return encMsg;
    }

    /**
     * Reverses getEncryptedValue with the same transformation and key. A failure is logged and
     * returns "".
     */
    public static String getDecryptedValue(String encMsg) {
        String deMsg = "";
        try {
            CommonHelperUtils encryptionKit = new CommonHelperUtils(true, "AES/CBC/PKCS5PADDING", ENC_KEY);
            deMsg = encryptionKit.genericDecrypt(encMsg, ENC_KEY);
        } catch (final Exception ex) {
            logError(ex, AppController.getInstance());
        }
        return deMsg;
    }

    /**
     * Landscape is the inclusive range 225 to 315, so both 225 and 315 also satisfy
     * isPortraitRotation.
     */
    public static boolean isStraightLandscapeRotation(int rotation) {
        return rotation >= 225 && rotation <= 315;
    }

    public static boolean isPortraitRotation(int rotation) {
        // Portrait covers 315 to 360, 0 to 45 and 135 to 225 inclusive; values from 46 to 134
        // match neither this check nor the landscape one.
        return rotation >= 315 && rotation <= 360 || rotation >= 0 && rotation <= 45 || rotation >= 135 && rotation <= 225;
    }


    /**
     * The drawable must be a BitmapDrawable, or the cast throws. The parameters arrive as height
     * then width, but createScaledBitmap takes width first, and the call passes them in that
     * order. A null drawable returns null.
     */
    public static Drawable resizeDrawable(Context context, Drawable imageSource, int height, int width) {
        if (imageSource != null) {
            Bitmap bitmap = ((BitmapDrawable) imageSource).getBitmap();
            return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
        } else {
            return null;
        }
    }


    /**
     * Without a FragmentManager the subscription alert is shown as a toast instead of the dialog.
     * The dialog can be dismissed by the user.
     */
    public static void showPaymentDialog(FragmentManager fm) {
        if (fm == null) {
            showToast(AppController.getInstance().getString(R.string.alert_box_subscription));
        } else {
            SubscriptionDialogFragment dialog = new SubscriptionDialogFragment();
            dialog.setCancelable(true);
            dialog.show(fm, dialog.getClass().getName());
        }

    }

    /**
     * Formats a millisecond timestamp with the given pattern in the default locale and time zone.
     */
    public static String changeDateFormat(long timestamp, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns the same list instance without copying or filtering it.
     */
    public static ArrayList<ContentBean> getFilteredList(ArrayList<ContentBean> contentBeans) {
        return contentBeans;
    }

    /**
     * Concatenates "1", the stored userId, "d" and a timestamp in ddyyMMhhmmssSSS form. hh is the
     * 12-hour clock with no AM/PM marker, so times twelve hours apart give the same digits.
     */
    public static String generatePlayId() {
        return "1".concat(AppPreference.getInstance(AppController.getInstance()).getString("userId")).concat("d")
                .concat(changeDateFormat(System.currentTimeMillis(), "ddyyMMhhmmssSSS"));
    }

    public static boolean isTrialExpired() {
        return false;
    }

    /**
     * Case-insensitive suffix filter: the extension is lower-cased once here and each name per
     * call, so "song.DOWNLOAD" matches ".download".
     */
    public static class MyFileNameFilter implements FilenameFilter {
        private final String ext;

        public MyFileNameFilter(String ext) {
            this.ext = ext.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(ext);
        }
    }
}
