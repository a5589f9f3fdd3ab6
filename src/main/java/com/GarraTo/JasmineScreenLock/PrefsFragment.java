package com.GarraTo.JasmineScreenLock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

public class PrefsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        // Get a reference to the preference object for which we want to set entries.
        final ListPreference listPreferencePackage = findPreference("Package_Name");

        //Set entries to the preference object.
        setListPreferenceData(listPreferencePackage);

        // The list is rebuilt on each click so apps installed since the screen opened appear.
        listPreferencePackage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //Refreshing the entries list to get current entries.
                setListPreferenceData(listPreferencePackage);
                // Returning false lets the preference still open its normal choice dialog.
                return false;
            }
        });


    }


    /** Method to set entries for a list preference.
     * @param LP An instance of ListPreference on whose entries we want to perform this operation.
     * */
    private void setListPreferenceData(ListPreference LP) {
        // AppNames and PackageNames are parallel lists: index i of the labels pairs with index i
        // of the values, so both must be added in the same step.
        List<String> AppNames = new ArrayList<String>();
        List<String> PackageNames = new ArrayList<String>();



        List<PackageInfo> packList = getActivity().getPackageManager().getInstalledPackages(0);
        for (int i=0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            Log.d("All Package",packInfo.packageName.toLowerCase());
            boolean notSystem = true;

            // System apps are skipped even if their package matches the prefix below.
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                notSystem = false;
            }


            // Only non-system packages whose lowercased name starts with "com.garrato." are
            // listed. If none match, both arrays are empty and the list offers no choice.
            if (packInfo.packageName.toLowerCase().startsWith("com.garrato.")&notSystem)
            {
                    Log.d("Cham Package",packInfo.packageName.toLowerCase());
                    AppNames.add(packInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                    PackageNames.add(packInfo.packageName);
            }
        }


        //Fill list preference with the above array.
        LP.setEntries(AppNames.toArray(new CharSequence[AppNames.size()]));

        //Fill list preference values with the package names.
        LP.setDefaultValue("No_Package_Yet");
        // Values keep the package name's original case, since it is later passed to
        // getLaunchIntentForPackage.
        LP.setEntryValues(PackageNames.toArray(new CharSequence[PackageNames.size()]));
    }
}
