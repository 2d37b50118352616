/*
 * Gates the personalized ads question: show displays ConsentDialogFragment only when no answer is
 * stored and none is on screen, and the dialog's buttons write a boolean under consentKey. Any
 * stored value, false included, counts as answered.
 */
package helpers

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.preference.PreferenceManager

import com.zalronex.android.R

/**
 * Asks once, on the first start, whether ads may be chosen for the user's interests, and keeps the
 * answer in the default preferences under consentKey.
 */
class ConsentHelper {
    companion object {
        /**
         * Public so that other code can read the stored answer with getBoolean under this key.
         */
        const val consentKey = "personalized_ads_consent"
        private const val dialogTag = "consent_dialog"

        fun show(activity: Activity, fragmentManager: FragmentManager) {
            // Nothing is shown once an answer is stored, or while the question is already showing
            // (a recreated activity gets its dialog fragment back).
            if (PreferenceManager.getDefaultSharedPreferences(activity).contains(consentKey) ||
                    fragmentManager.findFragmentByTag(dialogTag) != null) {
                return
            }
            ConsentDialogFragment().show(fragmentManager, dialogTag)
        }
    }

    /**
     * A nested Kotlin class is static and keeps the default no-argument constructor, which the
     * framework needs to recreate the fragment.
     */
    class ConsentDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Only the buttons close it, so an answer is always stored.
            isCancelable = false
            return AlertDialog.Builder(activity)
                    .setMessage(R.string.consent_question)
                    .setPositiveButton(R.string.yes) { _, _ -> saveAnswer(true) }
                    .setNegativeButton(R.string.no) { _, _ -> saveAnswer(false) }
                    .create()
        }

        private fun saveAnswer(consent: Boolean) {
            // apply writes in the background, but contains sees the value at once through the
            // shared preferences object.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(consentKey, consent).apply()
        }
    }
}
