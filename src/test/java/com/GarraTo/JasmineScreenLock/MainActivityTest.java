/*
 * Robolectric tests that drive the lock screen the way a user would. Each test starts the app from
 * the launcher intent, opens menu items, types into the password dialog and presses a button. It
 * then checks the latest toast, the next started intent, and the package manager's component and
 * preferred-activity state. launch, askPassword and runButton are shared helpers that the settings
 * tests also use, and askPassword needs an activity that launch has already set up so that its
 * options menu exists.
 */
package com.GarraTo.JasmineScreenLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Resolving the launch intent through the package manager, instead of naming MainActivity,
        // checks that the manifest's launcher entry really points at the lock screen; the same
        // intent is handed to the activity it builds.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.GarraTo.JasmineScreenLock");
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views and options
        // menu are ready before any test touches them.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the menu item and answers the password dialog with the given button. */
    static AlertDialog askPassword(Activity activity, int menuItem, String password, int button) {
        shadowOf(activity).clickMenuItem(menuItem);
        // The dialog is taken as the most recent one shown, so the menu click must be what opened
        // it, and its custom view is cast to the password EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work queued by the button click, such as the toast or
        // the started activity, before the caller asserts on it.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    static Button runButton(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the content root's first child is a ViewGroup whose first child is the run
        // button; reordering that layout breaks every test using this helper.
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void launcherOpensLockScreenThatBackCannotLeave() throws Exception {
        Activity activity = launch().get();
        assertTrue(activity instanceof MainActivity);
        assertEquals(activity.getString(R.string.btn_Run_Application), runButton(activity).getText().toString());
        activity.onBackPressed();
        // Back is expected to be swallowed, so the activity must not start finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordDialogRefusesWrongPasswordAndCancel() throws Exception {
        Activity activity = launch().get();
        // 2222 differs from the default password 1111, so the dialog must reject it and show a
        // toast.
        AlertDialog dialog = askPassword(activity, R.id.Menu_Stop_Screen_Lock, "2222", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.PassDialog_Title), shadowOf(dialog).getTitle().toString());
        // While the password is still the default, the dialog shows the message variant that
        // mentions 1111.
        assertEquals(activity.getString(R.string.PassDialog_Msg1111), shadowOf(dialog).getMessage().toString());
        ImageView icon = dialog.findViewById(android.R.id.icon);
        assertEquals(R.drawable.ic_password_needed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Password is not correct!", ShadowToast.getTextOfLatestToast());
        // Cancelling, even with the correct password, must start nothing, so no intent is queued.
        askPassword(activity, R.id.Menu_Start_Screen_Lock, "1111", AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startScreenLockOffersFakeHomeForOneHomeLaunch() throws Exception {
        Activity activity = launch().get();
        // The password is padded with spaces, and the test expects it to be accepted, so
        // surrounding whitespace must not matter.
        askPassword(activity, R.id.Menu_Start_Screen_Lock, " 1111 ", AlertDialog.BUTTON_POSITIVE);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        ComponentName fakeHome = new ComponentName(activity, FakeHome.class);
        PackageManager pm = activity.getPackageManager();
        // After the start, FakeHome must be left disabled, changed with DONT_KILL_APP so that the
        // app's own process keeps running.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(fakeHome));
        assertEquals(PackageManager.DONT_KILL_APP, shadowOf(pm).getComponentEnabledSettingFlags(fakeHome));
    }

    @Test
    public void stopScreenLockClearsThisAppsPreferredHome() throws Exception {
        Activity activity = launch().get();
        PackageManager pm = activity.getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        ComponentName main = new ComponentName(activity, MainActivity.class);
        // Seeds a preferred home mapping to MainActivity, so stopping the lock has an entry to
        // remove.
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, main);

        askPassword(activity, R.id.Menu_Stop_Screen_Lock, "1111", AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // No preferred activity may remain registered under this package after the stop.
        assertEquals(0, pm.getPreferredActivities(new ArrayList<>(), new ArrayList<>(), activity.getPackageName()));
    }

    @Test
    public void runButtonWithNoChosenPackageShowsNotFound() throws Exception {
        Activity activity = launch().get();
        runButton(activity).performClick();
        // A fresh install has no target package chosen, so the run button must report that none
        // was found.
        assertEquals(activity.getString(R.string.msg_Package_Not_Found), ShadowToast.getTextOfLatestToast());
    }
}
