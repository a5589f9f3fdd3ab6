/*
 * Robolectric tests for the settings screen that the lock screen's menu opens. install fakes a
 * launchable package in the shadow package manager, and openSettings passes the password dialog
 * with the default 1111, then builds SetPreferenceActivity from the intent MainActivity started.
 * One test saves a new password and target package through the preferences and checks that the
 * lock screen honours both after a pause and resume. The other checks which installed packages the
 * package list offers and that a click brings the list up to date.
 */
package com.GarraTo.JasmineScreenLock;

import static com.GarraTo.JasmineScreenLock.MainActivityTest.askPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsFragmentTest {

    /** Installs a package with one launcher activity, as the settings list and the run button find it. */
    static ComponentName install(String packageName, String label, int flags) {
        // The label is what the settings list is expected to show for the package, and FLAG_SYSTEM
        // marks a system app that the list must leave out.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        // The launcher activity is named after the package plus .Start, for example
        // com.GarraTo.Notes.Start. It is returned so a test can compare it with the component the
        // run button launches.
        ComponentName start = new ComponentName(packageName, packageName + ".Start");
        shadowOf(pm).addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what gives the package a launch intent for the run button to
        // start.
        shadowOf(pm).addIntentFilterForActivity(start, launcher);
        return start;
    }

    /** Opens the settings screen as MainActivity does after the right password. */
    static PrefsFragment openSettings(Activity main) {
        askPassword(main, R.id.Menu_Application_Settings, "1111", AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails early if the menu item started anything other than the settings screen.
        assertEquals(SetPreferenceActivity.class.getName(), intent.getComponent().getClassName());
        SetPreferenceActivity screen = Robolectric.buildActivity(SetPreferenceActivity.class, intent).setup().get();
        // SetPreferenceActivity places the fragment in android.R.id.content, so it is looked up by
        // that container id.
        return (PrefsFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void savedSettingsTakeEffectOnTheLockScreen() throws Exception {
        ComponentName notes = install("com.GarraTo.Notes", "Notes", 0);
        ActivityController<? extends Activity> controller = MainActivityTest.launch();
        Activity main = controller.get();
        PrefsFragment settings = openSettings(main);
        ((EditTextPreference) settings.findPreference("Master_Password")).setText("2468");
        ((ListPreference) settings.findPreference("Package_Name")).setValue("com.GarraTo.Notes");
        // Pausing and resuming the lock screen is how this test expects it to pick up the newly
        // saved settings before the next dialog.
        controller.pause().resume();

        // The old default 1111 must now fail, and the dialog must show the plain message rather
        // than the 1111 variant.
        AlertDialog dialog = askPassword(main, R.id.Menu_Start_Screen_Lock, "1111", AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.PassDialog_Msg), shadowOf(dialog).getMessage().toString());
        assertEquals("Password is not correct!", ShadowToast.getTextOfLatestToast());
        // The newly saved 2468 must be accepted, which sends the home intent checked next.
        askPassword(main, R.id.Menu_Start_Screen_Lock, "2468", AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        MainActivityTest.runButton(main).performClick();
        // The run button must launch the launcher activity of the package chosen in settings, the
        // one install returned.
        assertEquals(notes, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageListHoldsOnlyOwnNonSystemAppsAndRefreshesOnClick() throws Exception {
        install("com.GarraTo.Notes", "Notes", 0);
        // Flagged FLAG_SYSTEM, so it must not appear in the list.
        install("com.garrato.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        // A non-system app whose package lies outside com.GarraTo must not appear either.
        install("org.other.app", "Other", 0);
        ListPreference list = openSettings(MainActivityTest.launch().get()).findPreference("Package_Name");
        List<CharSequence> values = Arrays.asList(list.getEntryValues());
        // Entries and entry values are parallel arrays, so the label at a value's index is the
        // text shown for that package.
        assertEquals("Notes", list.getEntries()[values.indexOf("com.GarraTo.Notes")]);
        assertFalse(values.contains("com.garrato.clock"));
        assertFalse(values.contains("org.other.app"));

        install("com.GarraTo.Timer", "Timer", 0);
        // Clicking the preference is expected to rebuild its lists, so a package installed after
        // the screen opened now appears.
        list.performClick();
        assertTrue(Arrays.asList(list.getEntryValues()).contains("com.GarraTo.Timer"));
    }
}
