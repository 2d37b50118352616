/*
 * Classifies the screen by its configured size bucket: masking screenLayout keeps only the size
 * bits, and only the large and extra-large buckets return true.
 */
package util

import android.content.Context
import android.content.res.Configuration

class ScreenUtils {
    companion object {
        /**
         * True on large screens (screenLayout size LARGE or XLARGE), which are shown in landscape.
         */
        fun prefersLandscape(context: Context): Boolean {
            val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE
        }
    }
}
