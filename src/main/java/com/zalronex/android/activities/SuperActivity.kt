/*
 * A base activity that loads pages into a WebView and drives a custom toolbar for its subclasses.
 * loadUrl adds the pc_app=1 marker to each URL, then either starts the load or shows a no-internet
 * view, depending on NetworkHelper. initToolbar finds the toolbar views, sets the button state and
 * wires the click handlers; several handlers act only when the activity is a MainActivity. Search
 * swaps the normal toolbar layout for a search layout, and onQueryTextSubmit loads the search URL
 * and swaps it back. The content view must contain these view ids before initToolbar runs, and
 * navigationDrawerFragment must be set before the menu button is tapped.
 */
package com.zalronex.android.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import com.zalronex.android.R
import com.zalronex.android.custom.TextViewWithFont
import com.zalronex.android.fragments.NavigationDrawerFragment
import com.zalronex.android.helpers.ExiterActivity
import network.NetworkHelper
import java.util.Locale

open class SuperActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    var navigationDrawerFragment: NavigationDrawerFragment? = null
    /**
     * Stays null until initDialogClickListener runs.
     */
    var dialogClickListener: DialogInterface.OnClickListener? = null
        private set
    var checkBox: CheckBox? = null
    var relativeLayout: RelativeLayout? = null
    var fontView: TextViewWithFont? = null

    private var backButton: ImageView? = null
    private var menuButton: ImageView? = null
    private var toolbarRelativeLayout: RelativeLayout? = null
    private var toolbarLinearLayout: LinearLayout? = null


    fun loadUrl(url: String) {
        val noInternetView = findViewById<RelativeLayout>(R.id.noInternetView)
        // The marker is joined with the right separator: "/a" becomes "/a?pc_app=1" and "/a?b=2"
        // becomes "/a?b=2&pc_app=1".
        val finalUrl = if (url.contains("?"))
            "$url&pc_app=1"
        else
            "$url?pc_app=1"

        Log.d("URL", finalUrl)

        // When the network is available the no-internet view is hidden and the load starts; when
        // the WebView is absent from the layout, no load is started.
        if (NetworkHelper.isNetworkAvailable(this)) {
            val myWebView = findViewById<WebView>(R.id.webView)
            myWebView?.loadUrl(finalUrl)
            noInternetView.visibility = View.GONE
        } else {
            noInternetView.visibility = View.VISIBLE
        }
    }

    fun initDialogClickListener() {
        // Only the positive button acts; any other button leaves the dialog's default handling
        // alone.
        dialogClickListener = DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val intent = Intent(this, ExiterActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts ExiterActivity as the root of a fresh task
                    // and removes this task's activities; EXCLUDE_FROM_RECENTS keeps that task out
                    // of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    startActivity(intent)
                }
            }
        }
    }

    fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.my_toolbar))
        val toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        backButton = findViewById<ImageView>(R.id.toolbarBackButton)
        val searchView = findViewById<SearchView>(R.id.toolbarSearchView)
        toolbarRelativeLayout = findViewById<RelativeLayout>(R.id.toolbarRelativeLayout)
        toolbarLinearLayout = findViewById<LinearLayout>(R.id.toolbarLinearLayout)

        toolbar.title = ""
        // The button state reflects the WebView history at this moment only, so later navigation
        // needs another call.
        updateToolbarButtons()

        // go back
        backButton?.setOnClickListener {
            onBackPressed()
        }

        // my cookbook
        findViewById<ImageView>(R.id.toolbarMyCookbook)?.setOnClickListener {
            if (this is MainActivity) {
                val myCookbookUrl: String = resources.getString(R.string.url_my_cookbook)
                loadUrl(myCookbookUrl)
            }
        }

        // search
        findViewById<ImageView>(R.id.toolbarSearch)?.setOnClickListener {
            if (this is MainActivity) {
                toolbarRelativeLayout?.visibility = View.GONE
                toolbarLinearLayout?.visibility = View.VISIBLE

                // The listener is set on every tap, so submitted queries reach onQueryTextSubmit
                // in this activity.
                searchView.setOnQueryTextListener(this)
                searchView.requestFocus()
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // With HIDE_NOT_ALWAYS as the flag, this toggle shows the keyboard when it is
                // hidden.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        // close search
        findViewById<ImageView>(R.id.toolbarSearchBackButton)?.setOnClickListener {
            toolbarRelativeLayout?.visibility = View.VISIBLE
            toolbarLinearLayout?.visibility = View.GONE
        }

        // drawer menu
        findViewById<ImageView>(R.id.toolbarMenuButton).setOnClickListener {
            // A drawer that is even partly visible is closed; otherwise it is opened. A null
            // fragment or drawer layout makes the !! throw a NullPointerException.
            if (navigationDrawerFragment!!.getDrawerLayout()!!.isDrawerVisible(GravityCompat.START))
                navigationDrawerFragment!!.getDrawerLayout()!!.closeDrawer(GravityCompat.START)
            else
                navigationDrawerFragment!!.getDrawerLayout()!!.openDrawer(GravityCompat.START)
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        val url: String = resources.getString(R.string.url_search)
        // The query is appended URL-encoded to the search URL.
        loadUrl(url + Uri.encode(query))

        // The layouts are looked up again here, so this method does not depend on initToolbar
        // having stored them.
        toolbarRelativeLayout = findViewById<RelativeLayout>(R.id.toolbarRelativeLayout)
        toolbarLinearLayout = findViewById<LinearLayout>(R.id.toolbarLinearLayout)
        toolbarRelativeLayout?.visibility = View.VISIBLE
        toolbarLinearLayout?.visibility = View.GONE

        // Returning false leaves SearchView free to perform its default submit action.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        return false
    }

    fun updateToolbarButtons() {
        backButton = findViewById<ImageView>(R.id.toolbarBackButton)
        menuButton = findViewById<ImageView>(R.id.toolbarMenuButton)

        // In MainActivity the back and menu buttons are shown one at a time, with back shown only
        // when the WebView has history. Other activities hide back and leave the menu button as it
        // is.
        if (this is MainActivity) {
            val myWebView = findViewById<WebView>(R.id.webView)
            if (myWebView.canGoBack()) {
                backButton?.visibility = View.VISIBLE
                menuButton?.visibility = View.GONE
            } else {
                backButton?.visibility = View.GONE
                menuButton?.visibility = View.VISIBLE
            }
        } else {
            backButton?.visibility = View.GONE
        }
    }

    fun setShareUrl(url: String) {
        findViewById<ImageView>(R.id.toolbarShare).setOnClickListener {
            // strip the app marker parameter together with its separator
            var shareUrl = if (url.indexOf("pc_app=1") != -1)
                // The "- 1" drops the preceding "?" or "&", so "/a?b=2&pc_app=1" shares "/a?b=2"
                // and "/a?pc_app=1" shares "/a". Everything after the marker is dropped as well,
                // and a URL that starts with the marker gives an end index of -1, which throws.
                url.substring(0, url.indexOf("pc_app=1") - 1)
            else
                url
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
            // The chooser is created with an empty title.
            startActivity(Intent.createChooser(intent, ""))
        }
    }

    fun setLocale(lang: String) {
        val myLocale = Locale(lang)
        Locale.setDefault(myLocale)
        // The new Configuration carries only the locale. Text that is already shown keeps its old
        // language until it is loaded again from resources.
        val config = Configuration()
        config.locale = myLocale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }
}
