/*
 * Hosts the app's site in a WebView inside a screen with a drawer and toolbar, and sets up push
 * messaging, one interstitial ad and consent when created. onCreate must assign webView and
 * container before handleIntent, which configures the WebView and loads the intent's URL if
 * isHomeUrl accepts it, else the home URL. Requests for a new window go through
 * PopupWindowChromeClient into a single popupWebView laid over the main view in container.
 * UrlOverrideWebViewClient keeps home-site links in the app and sends other main-view links to an
 * outside app, and ProgressWebViewClient adds progress, toolbar, share and ad handling plus an
 * HTML handoff to the HtmlViewer bridge.
 */
package com.zalronex.android.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.onesignal.OneSignal
import com.zalronex.android.R
import com.zalronex.android.fragments.NavigationDrawerFragment

import helpers.ConsentHelper
import helpers.HtmlViewerInterface

class MainActivity : SuperActivity() {

    private var webView: WebView? = null
    /**
     * At most one popup exists at a time; it sits in container over the main view, and the field
     * is set back to null whenever it is removed, which onBackPressed uses to choose between
     * closing the popup and going back.
     */
    private var popupWebView: WebView? = null
    private var container: FrameLayout? = null

    /**
     * Holds a loaded ad until the next page start shows it; null while loading, after a failed
     * load and after it has been shown.
     */
    private var interstitialAd: InterstitialAd? = null

    private val oneSignalAppId = "YOUR_ONESIGNAL_APP_ID"

    /**
     * OneSignal Initialization
     */
    private fun initOneSignal() {
        // Verbose log messages go to logcat, while on-screen alerts for log messages stay off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)

        OneSignal.initWithContext(this)
        OneSignal.setAppId(oneSignalAppId)
        OneSignal.promptForPushNotifications()
    }

    /**
     * Intent Handling
     */
    @SuppressLint("CutPasteId", "SetJavaScriptEnabled")
    fun handleIntent(intent: Intent) {
        //Enabling cookies
        val cookieManager = CookieManager.getInstance()

        // CookieManager is process-wide, so this also covers the popup WebViews created later.
        cookieManager.setAcceptCookie(true)

        // Looked up by id rather than through the webView field; both refer to the same view once
        // onCreate has run.
        val webSettings = (findViewById<View>(R.id.webView) as WebView).settings

        webSettings.setJavaScriptEnabled(true)
        // A cached copy is used whenever one exists, even if it is stale, and the network is used
        // only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        // Together with the chrome client set below, these two settings let window.open and
        // target=_blank reach onCreateWindow instead of loading in the same view.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setSupportMultipleWindows(true)
        webView?.setWebChromeClient(PopupWindowChromeClient())

        webView?.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        // Pages in the main view can call this object as window.HtmlViewer; onPageFinished relies
        // on this exact name.
        webView?.addJavascriptInterface(HtmlViewerInterface(this), "HtmlViewer")

        val extras = intent.getExtras()

        // A missing extras bundle or a missing url key both give an empty string.
        var url = if (extras != null && extras.getString("url") != null) extras.getString("url")!! else ""

        // Only http(s) URLs on the home site are taken from the intent; anything else, including
        // an empty value, falls back to the home URL.
        if (url.length == 0 || !isHomeUrl(url)) {
            url = resources.getString(R.string.url_home)
        }

        loadUrl(url)

        // On each call, including calls through onNewIntent, a new ProgressWebViewClient replaces
        // whatever client was set before.
        webView?.setWebViewClient(ProgressWebViewClient())
    }

    /**
     * Returns true for http or https URLs whose host is the home host or one of its subdomains; a
     * missing scheme or host on either URL gives false, and both hosts are compared in lower case.
     */
    private fun isHomeUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https" && scheme != "http") return false
        val host = uri.host?.lowercase() ?: return false
        val homeHost = Uri.parse(resources.getString(R.string.url_home)).host?.lowercase() ?: return false
        // With home host h, both h and m.h match, but xh does not, because the suffix must begin
        // with a dot.
        return host == homeHost || host.endsWith(".$homeHost")
    }

    override fun onBackPressed() {
        // The checks run in order: open drawer, then open popup, then WebView history, then the
        // exit dialog.
        if (navigationDrawerFragment!!.getDrawerLayout()!!.isDrawerOpen(Gravity.START)) {
            navigationDrawerFragment!!.getDrawerLayout()!!.closeDrawer(Gravity.START)
        } else if (webView?.canGoBack()!!) {
            // Handle back navigation in the webview
            if (popupWebView != null) {
                // The popup is hidden, detached and destroyed, and the field is cleared so that
                // the next back press goes to the history.
                popupWebView?.setVisibility(View.GONE)
                container?.removeView(popupWebView)
                popupWebView?.destroy()
                popupWebView = null
            } else {
                webView?.goBack()
            }
        } else {
            // With nothing left to close or go back to, the user is asked to confirm leaving;
            // dialogClickListener comes from initDialogClickListener, which onCreate calls.
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.exit_question)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }
    }

    /**
     * Activity callback functions
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // SettingsActivity writes this key; a missing or empty value leaves the device locale in
        // place.
        val currentLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference_key", "")
        if (currentLanguage != null && currentLanguage.length > 0) {
            setLocale(currentLanguage)
        }

        initOneSignal()
        initToolbar()

        navigationDrawerFragment = getFragmentManager().findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
        // These must be assigned before handleIntent below, whose safe calls on the fields would
        // otherwise skip the WebView setup.
        webView = findViewById(R.id.webView) as WebView?
        container = findViewById(R.id.container) as FrameLayout?

        // Set up the drawer.
        navigationDrawerFragment!!.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout) as DrawerLayout)

        initToolbar()
        val intent = getIntent()
        // The launch intent chooses the first page; later intents arrive through onNewIntent.
        handleIntent(intent)
        loadInterstitialAd()
        initDialogClickListener()

        ConsentHelper.show(this, getFragmentManager())

        //Set color filter to the progressBar
        findViewById<ProgressBar>(R.id.progressBar).getIndeterminateDrawable().setColorFilter(Color.parseColor("#ff9e36"), PorterDuff.Mode.MULTIPLY)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored; otherwise its url replaces the current page under the same
        // rules as at launch.
        intent?.let { handleIntent(intent) }
    }

    /**
     * Requests one ad asynchronously; the callback either stores it or clears the field, and
     * ProgressWebViewClient uses it up.
     */
    fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder()
                .build()

        InterstitialAd.load(this,
                getString(R.string.dfp_ad_unit_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }
                })
    }

    /**
     * Routes window requests from pages into one full-size popup WebView and removes that popup
     * when the page closes it.
     */
    private inner class PopupWindowChromeClient : WebChromeClient() {
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // A popup already shown gives way to the new one.
            popupWebView?.let { container?.removeView(it); it.destroy() }
            // Any earlier popup was already removed and destroyed above, so the field now always
            // refers to the only popup.
            popupWebView = WebView(this@MainActivity)
            popupWebView?.setVerticalScrollBarEnabled(false)
            popupWebView?.setHorizontalScrollBarEnabled(false)
            popupWebView?.setWebViewClient(UrlOverrideWebViewClient())
            popupWebView?.getSettings()?.setJavaScriptEnabled(true)
            popupWebView?.getSettings()?.setSavePassword(false)
            popupWebView?.setLayoutParams(FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
            container?.addView(popupWebView)
            // The WebView asking for a window gets the new view through the transport, and sending
            // the message completes the handoff; returning true reports that a window was created.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = popupWebView
            resultMsg.sendToTarget()

            return true
        }

        override fun onCloseWindow(window: WebView) {
            Log.d("onCloseWindow", "called")
            // The page closed its popup itself.
            container?.removeView(window)
            // The field is cleared only when the closed window is the current popup.
            if (window == popupWebView) popupWebView = null
            window.destroy()
        }
    }

    /**
     * Used directly by popups, and by the main view through ProgressWebViewClient, so the view
     * parameter tells the two apart.
     */
    open inner class UrlOverrideWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val host = Uri.parse(url).host

            // Pour le WebView
            if (isHomeUrl(url)) {
                // The popup is hidden and detached once either view heads for the home site, and
                // false lets the asking view load the URL itself.
                if (popupWebView != null) {
                    popupWebView?.setVisibility(View.GONE)
                    container?.removeView(popupWebView)
                    popupWebView = null
                }
                return false
            }
            // Pour l'appli facebook
            if (host == "m.facebook.com" || host == "www.facebook.com") {
            } else if (host?.contains("google.com") == true) {
            }
            // Another site opens outside the app, so that no foreign page reaches the HtmlViewer
            // bridge of the main WebView. Popups have no bridge and keep their pages.
            if (view == webView) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    Log.w("shouldOverrideUrlLoading", "no app for " + url)
                }
                return true
            }

            // Popups load pages from other sites themselves.
            return false
        }

        // Show the error view on SSL errors
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // This overlay is hidden again by the next onPageFinished.
            findViewById<RelativeLayout>(R.id.noInternetView).visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the URL rules of its parent and adds progress, toolbar, share, ad and HTML handoff on
     * top of them.
     */
    inner class ProgressWebViewClient : UrlOverrideWebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

            super.onPageStarted(view, url, favicon)

            updateToolbarButtons()
            setShareUrl(url)

            findViewById<RelativeLayout>(R.id.progressOverlay)?.let { it.visibility = View.VISIBLE }

            // A loaded ad is shown once.
            interstitialAd?.show(this@MainActivity)
            // Cleared right after showing, so later page starts show nothing until a new ad is
            // stored.
            interstitialAd = null
        }

        override fun onPageFinished(view: WebView, url: String) {

            findViewById<RelativeLayout>(R.id.noInternetView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.progressOverlay)?.let { it.visibility = View.GONE }

            // Pass the page HTML to the JavaScript interface
            webView?.loadUrl("javascript:window.HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")

            // Refresh the user info in the drawer
            navigationDrawerFragment?.let { it.updateUserInfo() }
            // Called at both page start and page finish, so the toolbar also reflects the state
            // after the load has completed.
            updateToolbarButtons()
        }
    }
}
