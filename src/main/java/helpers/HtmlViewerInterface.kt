/*
 * Bridges a web view page to the app: JavaScript calls showHTML with the page source, which is
 * scanned with regular expressions for the member element. The values found go to default
 * preferences, and the hosting SuperActivity's drawer is then told to refresh.
 */
package helpers

import android.app.Activity
import android.preference.PreferenceManager
import android.webkit.JavascriptInterface

import com.zalronex.android.activities.SuperActivity

/**
 * Receives the page HTML from the web view (window.HtmlViewer.showHTML) and keeps the signed-in
 * member that the page shows.
 *
 * The page marks the member on one element:
 *     <span data-member-name="Jane Doe" data-member-image="https://www.recipes.example/jane.jpg">
 * A non-empty data-member-name stores the name under "username" and data-member-image (or "" when
 * the element has none) under "userImageUrl"; an empty data-member-name stores "" for both (signed
 * out). A page without the attribute changes nothing.
 */
class HtmlViewerInterface(private val activity: Activity) {
    companion object {
        /**
         * Only the first tag carrying data-member-name counts; the attribute must follow
         * whitespace and be double-quoted.
         */
        private val memberTag = Regex("<[^>]*\\sdata-member-name=\"([^\"]*)\"[^>]*>")
        private val memberImage = Regex("\\sdata-member-image=\"([^\"]*)\"")

        // The browser writes attribute values with these entities
        fun decodeEntities(value: String): String {
            // &amp; is replaced last so that an escaped entity stays literal: "&amp;lt;" becomes
            // "&lt;", not "<".
            return value.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&nbsp;", "\u00a0").replace("&amp;", "&")
        }
    }

    @JavascriptInterface
    fun showHTML(html: String) {
        val tag = memberTag.find(html) ?: return
        val username = decodeEntities(tag.groupValues[1]).trim()
        // The image is searched only inside the matched tag, so another element's image is never
        // taken.
        val imageUrl = if (username.isEmpty()) "" else decodeEntities(memberImage.find(tag.value)?.groupValues?.get(1) ?: "").trim()

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("username", username)
                .putString("userImageUrl", imageUrl)
                .apply()

        // Called on the web view's JavaScript thread: the drawer is refreshed on the UI thread.
        activity.runOnUiThread {
            // A finishing activity is skipped, and a host that is not a SuperActivity only gets
            // the stored values.
            if (!activity.isFinishing) {
                (activity as? SuperActivity)?.navigationDrawerFragment?.updateUserInfo()
            }
        }
    }
}
