/*
 * Runs a side navigation drawer whose rows open site pages or settings, highlight the chosen entry
 * and report its position to the host activity. onCreateView inflates the layout, looks up every
 * row, label and icon, and registers the fragment as their click and touch listener. It then
 * applies the stored language, fills the labels and shows the signed-in or signed-out section from
 * the default shared preferences. The host must call setUp with the drawer view id and the
 * DrawerLayout before anything closes the drawer or uses the toggle, because drawerView and
 * drawerToggle are dereferenced with !!. onClick maps each row id to a position, highlights the
 * row, notifies the NavigationItemListener and usually starts MainActivity with a URL; sign-out
 * clears the stored user and the web cookies instead.
 */
package com.zalronex.android.fragments

import android.app.ActionBar
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.zalronex.android.R
import com.zalronex.android.activities.MainActivity
import com.zalronex.android.activities.SettingsActivity
import com.zalronex.android.activities.SuperActivity
import com.zalronex.android.custom.TextViewWithFont

/**
 *
 * Navigation Drawer Fragment
 *
 * Controls the ActionBarDrawerToggle-popup
 */

class NavigationDrawerFragment : Fragment(), View.OnClickListener, View.OnTouchListener {
    companion object {
        private const val signOutAction = "signOutAction"
        /**
         * Bundle key under which onSaveInstanceState stores selectedPosition.
         */
        private const val selectedPositionKey = "selected_navigation_drawer_position"
        private const val navigationDrawerLearnedKey = "navigation_drawer_learned"
        private var TAG: String = NavigationDrawerFragment::class.java.simpleName
    }

    // Menu labels and icons
    private var myAccountText: TextViewWithFont? = null
    private var starterText: TextViewWithFont? = null
    private var mainDishText: TextViewWithFont? = null
    private var dessertText: TextViewWithFont? = null
    private var signOutText: TextViewWithFont? = null
    private var signInText: TextViewWithFont? = null
    private var categoriesText: TextViewWithFont? = null
    private var welcomeText: TextViewWithFont? = null
    /**
     * Shows the stored username; it is filled by updateUserInfo only when that name is non-empty.
     */
    private var userNameText: TextViewWithFont? = null
    private var homeIcon: ImageView? = null
    private var myCookBookIcon: ImageView? = null
    private var lastRecipesIcon: ImageView? = null
    private var advSearchIcon: ImageView? = null
    private var settingsIcon: ImageView? = null
    private var myAccountIcon: ImageView? = null
    /**
     * Receives the profile picture that Glide loads from the stored image URL in updateUserInfo.
     */
    private var userImage: ImageView? = null

    // Context the fragment is attached to
    private var context: Context? = null

    // Toggle that ties the drawer to the action bar
    private var drawerToggle: ActionBarDrawerToggle? = null

    // Drawer layout hosting this fragment
    private var drawerLayout: DrawerLayout? = null

    // Receives the selected item position
    private var listener: NavigationItemListener? = null

    // Drawer view that is closed after a selection
    private var drawerView: View? = null

    // Root view of fragment
    private var rootView: View? = null

    // Set selected position
    private var selectedPosition: Int = 0

    // Instance of the webview
    private var webView: WebView? = null

    // Layout and text for the menu selectors
    private var homeLayout: RelativeLayout? = null
    /**
     * Clickable rows; onClick tells them apart by their view ids, such as R.id.naviMyCookBook.
     */
    private var myCookBookLayout: RelativeLayout? = null
    private var lastRecipesLayout: RelativeLayout? = null
    private var advSearchLayout: RelativeLayout? = null
    private var settingsLayout: RelativeLayout? = null
    private var myAccountLayout: RelativeLayout? = null

    /**
     * Category rows; onClick gives them positions 7 to 9 and highlights only their label, since
     * they have no icon.
     */
    private var starterLayout: RelativeLayout? = null
    private var mainDishLayout: RelativeLayout? = null
    private var dessertLayout: RelativeLayout? = null

    /**
     * Exactly one of these two sections is visible at a time, and updateUserInfo picks which one
     * from the stored username.
     */
    private var loggedInLayout: RelativeLayout? = null
    private var loggedOutLayout: RelativeLayout? = null

    private var homeText: TextViewWithFont? = null
    private var myCookBookText: TextViewWithFont? = null
    private var lastRecipesText: TextViewWithFont? = null
    private var advSearchText: TextViewWithFont? = null
    private var settingsText: TextViewWithFont? = null

    // Get Action Bar
    private val actionBar: ActionBar?
        get() = activity.actionBar

    /**
     * @return The drawer
     */

    fun getDrawerLayout(): DrawerLayout? {
        // Stays null until setUp has been called.
        return drawerLayout
    }

    // sets the color of all label items to black and resets the icon filters
    private fun resetTextColors() {
        // Sets every label back to black so that only the row highlighted next shows the theme
        // color.
        homeText?.setTextColor(Color.BLACK)
        myCookBookText?.setTextColor(Color.BLACK)
        lastRecipesText?.setTextColor(Color.BLACK)
        advSearchText?.setTextColor(Color.BLACK)
        settingsText?.setTextColor(Color.BLACK)
        myAccountText?.setTextColor(Color.BLACK)
        starterText?.setTextColor(Color.BLACK)
        mainDishText?.setTextColor(Color.BLACK)
        dessertText?.setTextColor(Color.BLACK)
        signInText?.setTextColor(Color.BLACK)
        signOutText?.setTextColor(Color.BLACK)
        // icons:
        homeIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // A white MULTIPLY filter multiplies each channel by one, so each icon shows its own
        // colors again after an earlier theme-color tint.
        myCookBookIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        lastRecipesIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        advSearchIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        settingsIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        myAccountIcon?.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
    }

    // highlight item and close drawerview
    private fun selectDrawerItem(position: Int, selectedView: View) {
        // highlight item
        highlightTextItem(position, selectedView)

        // send event via listener listener
        if (listener != null) {
            // The listener is null when the host activity does not implement
            // NavigationItemListener, or after onDetach.
            listener!!.onItemSelected(position)
        }

        Log.d("LOG", "Item selected")
    }

    // highlight item and close drawerview
    private fun highlightTextItem(position: Int, selectedView: View) {
        // Recorded so that onSaveInstanceState can store the last chosen position.
        selectedPosition = position
        // The cast below requires selectedView to be a TextView, and closing the drawer requires
        // setUp to have set drawerView.
        resetTextColors()

        (selectedView as TextView).setTextColor(resources.getColor(R.color.apptheme_color))

        // close drawer
        drawerLayout?.closeDrawer(drawerView!!)
    }

    /**
     * Starts MainActivity with the page address in the "url" extra; for example, the home row
     * passes the string resource R.string.url_home.
     */
    fun openUrl(url: String){
        val intent = Intent(activity, MainActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    // highlight item and close drawerview
    fun selectNavigationItem(position: Int, selectedView: View, selectedImage: ImageView) {
        // highlight item
        highlightImageItem(position, selectedView, selectedImage)

        // send event via listener
        if (listener != null) {
            // This is the same notification step as in selectDrawerItem, but it is used for rows
            // that also have an icon to tint.
            listener!!.onItemSelected(position)
        }

        Log.d("LOG", "Item selected")
    }

    /**
     * Setting up the drawer
     *
     * @param fragmentId
     * @param drawerLayout
     */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout) {
        // Must be the view the drawer slides in, because every selection path closes the drawer
        // with this view.
        drawerView = activity.findViewById(fragmentId)
        // find webview parent view
        webView = activity.findViewById(R.id.webView)

        // Kept so that the highlight methods and the sign-out branch can close the drawer later.
        this.drawerLayout = drawerLayout

        this.drawerLayout?.setDrawerShadow(R.drawable.custom_shader, Gravity.START)


        // Activate actionBar items
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Together with the line above, this shows the home button that the toggle handles in
        // onOptionsItemSelected.
        actionBar?.setHomeButtonEnabled(true)

        // Create Drawer
        drawerToggle = object : ActionBarDrawerToggle(
            activity,
            drawerLayout,  /* NavigationDrawer object */
            R.string.navigation_drawer_open,  /* “open drawer” description */
            R.string.navigation_drawer_close /* “close drawer” description */
        ) {
            /**
             * Drawer is invisible
             *
             * @param drawerView
             */
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // The callback can arrive while the fragment is not attached; activity would then
                // be null, and the SuperActivity cast below would fail.
                if (!isAdded) {
                    return
                }
                // update the toolbar buttons
                (activity as SuperActivity).updateToolbarButtons()

                // Set menu labels
                setMenuLabels()

                // Calls the onCreateOptionsMenu() method so that the menu items
                // can change.
                activity.invalidateOptionsMenu()
            }

            /**
             * Drawer is visible
             *
             * @param drawerView
             */
            override fun onDrawerOpened(drawerView: View) {
                // Mirrors onDrawerClosed, but does not reload the labels, because the drawer is
                // only opening.
                super.onDrawerOpened(drawerView)
                if (!isAdded) {
                    return
                }
                // update the toolbar buttons
                (activity as SuperActivity).updateToolbarButtons()

                // Calls the onCreateOptionsMenu() method so that the menu items
                // can change.
                activity.invalidateOptionsMenu()
            }
        }

        // Deferring execution of syncState
        drawerLayout.post(Runnable { drawerToggle?.syncState() })

        // Without this registration, the toggle's onDrawerOpened and onDrawerClosed overrides
        // above would never be called.
        this.drawerLayout?.setDrawerListener(drawerToggle)

    }

    /*
    * show or hide login or logout layout
    * change username
    * change profile image
     */
    fun updateUserInfo(){
        // change text strings
        val username = PreferenceManager.getDefaultSharedPreferences(activity).getString("username", "")
        // A missing or empty username counts as signed out; sign-out in onClick writes an empty
        // string for this reason.
        if (username != null && username.isNotEmpty()) {
            userNameText?.text = username
            val imageURL = PreferenceManager.getDefaultSharedPreferences(activity).getString("userImageUrl", "")
            // The picture is loaded only when the URL is non-empty and the image view exists;
            // otherwise the view keeps whatever it showed before.
            if (imageURL != null) {
                if ((imageURL.isNotEmpty()) && (userImage != null)) {
                    // Glide is tied to this fragment, so the load follows the fragment's
                    // lifecycle.
                    activity.runOnUiThread {
                        Glide.with(this).load(imageURL).into(userImage!!)
                    }
                }
            }

            // For example, the stored name "anna" shows the signed-in section and hides the
            // sign-in link.
            loggedInLayout?.visibility = View.VISIBLE
            loggedOutLayout?.visibility = View.GONE
        }else{
            loggedInLayout?.visibility = View.GONE
            loggedOutLayout?.visibility = View.VISIBLE
        }
    }

    // highlight item and close drawerview
    fun highlightImageItem(position: Int, selectedView: View, selectedImage: ImageView) {
        // Works like highlightTextItem, but it also tints the row icon. SRC_ATOP keeps the icon's
        // shape, taken from its alpha, and fills it with the theme color.
        selectedPosition = position
        resetTextColors()

        (selectedView as TextView).setTextColor(resources.getColor(R.color.apptheme_color))

        // highlight icon in main color
        selectedImage.drawable.setColorFilter(resources.getColor(R.color.apptheme_color), PorterDuff.Mode.SRC_ATOP)

        // close drawer
        drawerLayout?.closeDrawer(drawerView!!)
    }

    // load menu labels from xml file
    fun setMenuLabels() {
        // text of navigation
        homeText?.setText(R.string.navi_home)
        // The labels are read again from resources so that they follow a locale change; this runs
        // after setLocale in onCreateView and each time the drawer closes.
        myCookBookText?.setText(R.string.navi_my_cookbook)
        lastRecipesText?.setText(R.string.navi_last_recipes)
        advSearchText?.setText(R.string.navi_advanced_search)
        settingsText?.setText(R.string.navi_settings)
        myAccountText?.setText(R.string.navi_my_account)
        starterText?.setText(R.string.navi_starter)
        mainDishText?.setText(R.string.navi_maindish)
        dessertText?.setText(R.string.navi_dessert)
        signInText?.setText(R.string.navi_sign_in)
        signOutText?.setText(R.string.navi_sign_out)
        welcomeText?.setText(R.string.navi_welcome)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needed so that the fragment receives onOptionsItemSelected, where home-button taps are
        // passed on to the drawer toggle.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The platform's onAttach(Context) calls this overload, so the super call at the start of
        // the Context overload below leads here. If the host does not implement the interface, the
        // failed cast is logged and listener stays null.
        try {
            listener = activity as NavigationItemListener
        } catch (ex: Exception) {
            Log.d("TAG", ex.toString())
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the context given at attach time.
        this.context = context
    }

    // managing navigation drawer links
    override fun onClick(view: View) {
        // Each branch either sets the address that openUrl uses at the end or returns first.
        var url = ""
        if (view.id == R.id.naviHome) {
            selectNavigationItem(0, homeText!!, homeIcon!!)
            url = resources.getString(R.string.url_home)
        } else if (view.id == R.id.naviMyCookBook) {
            selectNavigationItem(1, myCookBookText!!, myCookBookIcon!!)
            url = resources.getString(R.string.url_my_cookbook)
        } else if (view.id == R.id.naviLastRecipes) {
            selectNavigationItem(2, lastRecipesText!!, lastRecipesIcon!!)
            url = resources.getString(R.string.url_last_recipes)
        } else if (view.id == R.id.naviAdvancedSearch) {
            selectNavigationItem(3, advSearchText!!, advSearchIcon!!)
            url = resources.getString(R.string.url_advanced_search)
        } else if (view.id == R.id.naviSettings) {
            // Settings is highlighted and reported like the other rows, but it opens
            // SettingsActivity and returns before openUrl.
            selectNavigationItem(4, settingsText!!, settingsIcon!!)
            val intent = Intent(activity, SettingsActivity::class.java)
            startActivity(intent)
            return
        } else if (view.id == R.id.naviMyAccount) {
            selectNavigationItem(5, myAccountText!!, myAccountIcon!!)
            url = resources.getString(R.string.url_account)
        } else if (view.id == R.id.naviStarter) {
            // Category rows go through selectDrawerItem, which colors the label but tints no icon.
            selectDrawerItem(7, starterText!!)
            url = resources.getString(R.string.url_starter)
        } else if (view.id == R.id.naviMainDish) {
            selectDrawerItem(8, mainDishText!!)
            url = resources.getString(R.string.url_main_dish)
        } else if (view.id == R.id.naviDessert) {
            selectDrawerItem(9, dessertText!!)
            url = resources.getString(R.string.url_dessert)
        } else if (view.id == R.id.naviSignOut) {
            //change the preference keys for username and user image
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("username", "").apply()
            // With both keys empty, the updateUserInfo call below shows the signed-out section.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("userImageUrl", "").apply()

            //refresh nav drawer and home page
            updateUserInfo()



            // removeAllCookies and flush exist from API 22 (LOLLIPOP_MR1) on. Older releases go
            // through CookieSyncManager instead: sync is started, the cookies are removed, then
            // sync is stopped and forced once so the removal reaches storage.
            // The web view is reloaded only after the cookies are gone, so the page is fetched
            // again without the old session: on API 22 and later once the removal has ended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The reload runs in the removal callback, so it starts only after the cookies
                // have been deleted.
                CookieManager.getInstance().removeAllCookies { webView?.reload() }
                CookieManager.getInstance().flush()
            } else {
                val cookieSyncMngr = CookieSyncManager.createInstance(activity)
                cookieSyncMngr.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncMngr.stopSync()
                cookieSyncMngr.sync()
                webView?.reload()
            }
            // Sign-out only closes the drawer; it highlights no row, notifies no listener and
            // opens no URL.
            drawerLayout?.closeDrawer(drawerView!!)
            return
        } else if (view.id == R.id.naviSignIn) {
            // Sign-in gets position 10 and opens the login page in MainActivity.
            selectDrawerItem(10, signInText!!)
            url = resources.getString(R.string.url_login)
        } else {
            // Ids that match no row, such as the root view's own id, do nothing.
            return
        }
        // Reached only by rows that set url: positions 0 to 3, 5, 7 to 9 and 10.
        openUrl(url)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Forward the configuration change to the drawer toggle
        drawerToggle!!.onConfigurationChanged(newConfig)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds no menu items of its own; the options menu is enabled only so that the toggle can
        // receive selections.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The false argument leaves attaching the view to the container, which does it when the
        // fragment is added.
        val view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        rootView = view

        //set receive view listeners
        homeLayout = rootView?.findViewById(R.id.naviHome)
        myCookBookLayout = rootView?.findViewById(R.id.naviMyCookBook)
        lastRecipesLayout = rootView?.findViewById(R.id.naviLastRecipes)
        advSearchLayout = rootView?.findViewById(R.id.naviAdvancedSearch)
        settingsLayout = rootView?.findViewById(R.id.naviSettings)
        myAccountLayout = rootView?.findViewById(R.id.naviMyAccount)

        starterLayout = rootView?.findViewById(R.id.naviStarter)
        mainDishLayout = rootView?.findViewById(R.id.naviMainDish)
        dessertLayout = rootView?.findViewById(R.id.naviDessert)
        // The sign-out and sign-in entries are text views that take clicks themselves, not layouts
        // around a label.
        signOutText = rootView?.findViewById(R.id.naviSignOut)
        signInText = rootView?.findViewById(R.id.naviSignIn)
        // Looked up before the updateUserInfo call below, which switches their visibility.
        loggedInLayout = rootView?.findViewById(R.id.naviLoggedInLayout)
        loggedOutLayout = rootView?.findViewById(R.id.naviLoggedOutLayout)
        // text links
        homeText = rootView?.findViewById(R.id.naviHomeText)
        myCookBookText = rootView?.findViewById(R.id.naviMyCookBookText)
        lastRecipesText = rootView?.findViewById(R.id.naviLastRecipesText)
        advSearchText = rootView?.findViewById(R.id.naviAdvSearchText)
        settingsText = rootView?.findViewById(R.id.naviSettingsText)
        myAccountText = rootView?.findViewById(R.id.naviMyAccountText)
        starterText = rootView?.findViewById(R.id.naviStarterText)
        mainDishText = rootView?.findViewById(R.id.naviMainDishText)
        dessertText = rootView?.findViewById(R.id.naviDessertText)
        signOutText = rootView?.findViewById(R.id.naviSignOut)
        signInText = rootView?.findViewById(R.id.naviSignIn)
        categoriesText = rootView?.findViewById(R.id.naviCategoriesText)
        welcomeText = rootView?.findViewById(R.id.naviWelcomeText)
        userNameText = rootView?.findViewById(R.id.naviUserName)
        // initializing icons
        homeIcon = rootView?.findViewById(R.id.naviHomeIcon)
        myCookBookIcon = rootView?.findViewById(R.id.naviMyCookBookIcon)
        lastRecipesIcon = rootView?.findViewById(R.id.naviLastRecipesIcon)
        advSearchIcon = rootView?.findViewById(R.id.naviAdvSearchIcon)
        settingsIcon = rootView?.findViewById(R.id.naviSettingsIcon)
        myAccountIcon = rootView?.findViewById(R.id.naviMyAccountIcon)
        // user image
        userImage = rootView?.findViewById(R.id.naviUserImg)

        // get userdate
        updateUserInfo()

        // set listeners
        homeLayout?.setOnClickListener(this)
        // Every clickable entry also gets the touch listener below, which gives it pressed-state
        // feedback.
        myCookBookLayout?.setOnClickListener(this)
        lastRecipesLayout?.setOnClickListener(this)
        advSearchLayout?.setOnClickListener(this)
        settingsLayout?.setOnClickListener(this)
        myAccountLayout?.setOnClickListener(this)
        starterLayout?.setOnClickListener(this)
        mainDishLayout?.setOnClickListener(this)
        dessertLayout?.setOnClickListener(this)
        signOutText?.setOnClickListener(this)
        signInText?.setOnClickListener(this)

        // This makes the root clickable, so taps on empty drawer space reach onClick and stop at
        // its final return instead of passing to views underneath.
        rootView?.setOnClickListener(this)

        //touch listeners
        homeLayout?.setOnTouchListener(this)
        myCookBookLayout?.setOnTouchListener(this)
        lastRecipesLayout?.setOnTouchListener(this)
        advSearchLayout?.setOnTouchListener(this)
        settingsLayout?.setOnTouchListener(this)
        myAccountLayout?.setOnTouchListener(this)
        starterLayout?.setOnTouchListener(this)
        mainDishLayout?.setOnTouchListener(this)
        dessertLayout?.setOnTouchListener(this)
        signInText?.setOnTouchListener(this)
        signOutText?.setOnTouchListener(this)

        // load menu string
        val language_key = "language_preference_key"
        // A missing or empty language preference keeps the current locale; otherwise
        // SuperActivity.setLocale runs before setMenuLabels, so the labels use the chosen
        // language.
        val language = PreferenceManager.getDefaultSharedPreferences(this.activity).getString(language_key, "")
        if (language != null && language.isNotEmpty()) {
            val superActivity = activity as SuperActivity
            superActivity.setLocale(language)
        }

        // Fills the labels in the locale that is now active.
        setMenuLabels()

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that selections made after detach are not sent to the old activity.
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle returns true when the item was its home or drawer button; any other item goes
        // to the default handling.
        return if (drawerToggle!!.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the last highlighted position from highlightTextItem or highlightImageItem, such
        // as 2 for the last-recipes row.
        outState.putInt(selectedPositionKey, selectedPosition)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // A press turns the row gray, and releasing or cancelling it makes it transparent again.
        // Each branch returns false, so the touch is not consumed and onClick still receives the
        // tap.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.setBackgroundResource(R.color.touch_gray)
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.setBackgroundColor(Color.TRANSPARENT)
                return false
            }
            else -> return false
        }
    }

    // implementing needed interface
    interface NavigationItemListener {
        /**
         * The positions passed are 0 to 5 for the icon rows, 7 to 9 for the categories and 10 for
         * sign-in.
         */
        fun onItemSelected(position: Int)
    }
}
