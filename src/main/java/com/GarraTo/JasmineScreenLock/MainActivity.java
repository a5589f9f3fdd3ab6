/*
 * Full-screen activity that puts three actions behind a password dialog: starting kiosk mode,
 * opening settings and ending kiosk mode. Each menu handler stores its requested action in a
 * shared field and then calls CheckPassword, whose OK handler dispatches on that field only when
 * the typed text matches the password. The password and a target package name are reread from
 * default shared preferences on create, start and resume, so values changed in the settings
 * activity apply on return. Run_Application launches the stored package, and back presses are
 * ignored.
 */
package com.GarraTo.JasmineScreenLock;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Starts as "1111", the same fallback LoadSettings uses when no password is saved.
     */
    private String MasterPassword = "1111";
    /**
     * Stays empty until LoadSettings reads the "Package_Name" preference, the key whose choices
     * PrefsFragment fills.
     */
    private String PackageName = "";

    /**
     * Action code read by the dialog's OK handler: 1 starts kiosk mode, 2 opens settings, 3 ends
     * kiosk mode; 0 matches no case, so nothing runs.
     */
    private Integer CheckPasswordChoice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display on, hides the status bar and keeps the soft keyboard hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // With readAgain false, the XML defaults are written only on first run, so saved values
        // are not overwritten; it runs before LoadSettings so the reads below find them.
        PreferenceManager.setDefaultValues(MainActivity.this, R.xml.preferences, false);
        LoadSettings();
    }
    @Override
    protected void onStart() {
        super.onStart();
        LoadSettings();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return so a password or package changed in settings takes effect
        // without restarting.
        LoadSettings();
    }


    @Override
    public void onBackPressed()
    {
        // Back button is disabled while the lock screen is shown
    }

    //================================================================================ Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The same window flags are applied again whenever the options menu is built.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.Menu_Start_Screen_Lock) {
            CheckPasswordChoice = 1;
            CheckPassword();
            return true;
        }

        if (item.getItemId() == R.id.Menu_Application_Settings) {
            CheckPasswordChoice = 2;
            CheckPassword();
            return true;
        }

        if (item.getItemId() == R.id.Menu_Stop_Screen_Lock) {
            CheckPasswordChoice = 3;
            CheckPassword();
            return true;
        }

        return super.onContextItemSelected(item);

    }//End Menu
    /**
     * Launches the package saved in preferences and shows a not-found toast if starting it throws.
     */
    public void Run_Application(View view){

        Log.i("Package is",PackageName);

        // Returns null when the package is not installed or has no launcher entry; the catch below
        // handles any resulting exception.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PackageName);
        try
        {
            startActivity(launchIntent);
        }
        catch (Exception e)
        {
            new Common().ShowToast(MainActivity.this,getString(R.string.msg_Package_Not_Found));
        }


    }
    //================================================================================= Starting
    public void CheckPassword()
    {

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.PassDialog_Title);
            builder.setMessage(R.string.PassDialog_Msg);
            builder.setIcon(R.drawable.ic_password_needed);

            // While the password is still the default, a message hinting at it replaces the
            // generic one.
            if (MasterPassword.equals("1111")) // Default password is 1111
            {
                builder.setMessage(R.string.PassDialog_Msg1111);
            }

            final EditText input = new EditText(MainActivity.this);
            // Masks the typed characters as a password.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setView(input);

            builder.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only the typed text is trimmed, so " 1111 " matches a stored "1111".
                    if (MasterPassword.equals(input.getText().toString().trim())) {
                        switch (CheckPasswordChoice) {
                            case 1:
                                //Start Kiosk mode
                                StartKioskMode();
                                break;
                            case 2:
                                //  Open Settings
                                startActivity(new Intent(MainActivity.this, SetPreferenceActivity.class));
                                break;
                            case 3:
                                //End kiosk mode
                                EndKioskMode();
                                break;
                        }

                    } else {
                        new Common().ShowToast(MainActivity.this, "Password is not correct!");
                    }
                }
            });

            // Cancel only closes the dialog; the stored action code is left as is.
            builder.setNegativeButton(R.string.btn_Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }//End Check Password
    //================================================================================= Starting
    protected void StartKioskMode() {

        PackageManager pManager = getPackageManager();
        ComponentName componentName = new ComponentName(MainActivity.this, FakeHome.class);
        // FakeHome is enabled just before the home intent is started and disabled right after, so
        // it is an enabled component only while that intent is launched.
        pManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);

        startActivity(selector);

        pManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

    }
    protected void EndKioskMode()
    {
            // Clears preferred activities recorded for this app, such as a default home choice,
            // before launching home again.
            getPackageManager().clearPackagePreferredActivities(getPackageName());
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            startActivity(selector);

    }//EndMethod
    //===========================================================================
    protected void LoadSettings() {
        // Both keys are read from the default preferences store, falling back to "1111" and an
        // empty package name.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

        //=============================================== Get password from setting
        MasterPassword = settings.getString("Master_Password", "1111");
        PackageName = settings.getString("Package_Name", "");

    }
}//End Activity
