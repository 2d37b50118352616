/*
 * Shows the settings screen with the drawer, a notifications checkbox and a language row, all
 * backed by default SharedPreferences. onCreate binds the views and listeners, and the checkbox
 * writes notifications_preference_key on every change. onResume and showLanguageDialog both turn
 * the stored language_preference_key into an index into the parallel entries and values arrays,
 * falling back to the device locale. Choosing a language stores its value, applies it through
 * setLocale and restarts this activity so that the screen is rebuilt in that language.
 */
package com.zalronex.android.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.zalronex.android.R
import com.zalronex.android.custom.TextViewWithFont
import com.zalronex.android.fragments.NavigationDrawerFragment

class SettingsActivity : SuperActivity() {

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initToolbar()

        navigationDrawerFragment = getFragmentManager().findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
        // Assigned here and then used by the listeners below and by onResume.
        checkBox = findViewById(R.id.checkboxEnableNotifications) as CheckBox?
        relativeLayout = findViewById(R.id.languageLayout) as RelativeLayout?
        fontView = findViewById(R.id.textViewLanguageValue) as TextViewWithFont?

        // Set up the drawer.
        navigationDrawerFragment!!.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout) as DrawerLayout)

        // With no stored value, notifications count as enabled.
        val notificationsPreference = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_preference_key", true)

        // Set before the listener is attached, so restoring the stored state does not write it
        // back.
        checkBox?.let { it.setChecked(notificationsPreference) };

        checkBox?.setOnCheckedChangeListener(
                { compoundButton, isChecked -> saveNotificationsPreference(this, compoundButton, isChecked) })

        relativeLayout?.setOnClickListener { view -> onLanguageRowClicked(this, view) }
        supportActionBar!!.setTitle(R.string.web_settings_title)
    }

    /**
     * Notifications Preferences
     */
    private fun saveNotificationsPreference(activity: SettingsActivity, compoundButton: CompoundButton, isChecked: Boolean) {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = sharedPreferences.edit()
        editor.putBoolean("notifications_preference_key", isChecked)
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply()
    }

    /**
     * Language Preferences
     */
    private fun onLanguageRowClicked(activity: SettingsActivity, view: View) {

        activity.showLanguageDialog()
    }

    /**
     * i is the chosen row; entries and values are parallel arrays, so the same index gives both
     * the label and the stored code.
     */
    private fun applyLanguage(activity: SettingsActivity, languageEntries: Array<String>, languageValues: Array<String>, di: DialogInterface, i: Int) {
        fontView?.let {
            it.setText(languageEntries[i])
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language_preference_key", languageValues[i]).apply()

        activity.setLocale(languageValues[i])

        // Starting a fresh instance and finishing this one rebuilds the layout under the new
        // locale.
        val refresh = Intent(activity, SettingsActivity::class.java)
        activity.startActivity(refresh)
        activity.finish()
        di.dismiss()
    }

    override fun onResume() {
        super.onResume()

        val languageEntries = resources.getStringArray(R.array.language_preference_entries)
        val languageValues = resources.getStringArray(R.array.language_preference_values)

        val currentLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference_key", "")
        var selectedLanguage: Int
        // The stored value may be an empty string, which matches only if the values array holds an
        // empty item.
        if (languageValues.contains(currentLanguage)) {
            selectedLanguage = languageValues.indexOf(currentLanguage)
        } else {
            // Fall back to the value the device locale starts with
            selectedLanguage = 2
            // Index 2 remains unless a value is a prefix of the locale string, so the arrays need
            // at least three items; the last value that matches wins, for example locale fr_FR
            // matching a value fr.
            for (languageValue in languageValues) {
                if (resources?.configuration?.locale.toString().startsWith(languageValue)) {
                    selectedLanguage = languageValues.indexOf(languageValue)
                }
            }
        }

        // Only the label changes here; the stored preference stays as it is.
        fontView?.let {
            it.setText(languageEntries[selectedLanguage])
        }
    }

    /**
     * Repeats the index lookup from onResume so that the checked row matches the label; a change
     * to one of them must be made in both.
     */
    fun showLanguageDialog() {
        val languageEntries = resources.getStringArray(R.array.language_preference_entries)
        val languageValues = resources.getStringArray(R.array.language_preference_values)

        val currentLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference_key", "")
        var selectedLanguage: Int
        if (languageValues.contains(currentLanguage)) {
            selectedLanguage = languageValues.indexOf(currentLanguage)
        } else {
            // Fall back to the value the device locale starts with
            selectedLanguage = 2
            for (languageValue in languageValues) {
                if (resources?.configuration?.locale.toString().startsWith(languageValue)) {
                    selectedLanguage = languageValues.indexOf(languageValue)
                }
            }
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.preference_title))
                .setSingleChoiceItems(languageEntries, selectedLanguage, DialogInterface.OnClickListener { dialog, which -> applyLanguage(this, languageEntries, languageValues, dialog, which) })
        val dialog = builder.create()
        dialog.show()
    }
}
