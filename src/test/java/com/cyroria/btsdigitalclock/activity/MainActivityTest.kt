/*
 * Drives MainActivity under Robolectric from its launcher intent and checks it the way a user sees
 * it: tapping the toolbar's navigation icon, then a drawer item's view, then reading the shown
 * fragment, the checked item, the next started intent or the snackbar text. JUnit makes a new
 * instance per test, so each test gets a fresh activity from the fields. The network helper swaps
 * ConnectivityManager state through shadows before store and email items are picked. The pick
 * helper needs the drawer to open before the tap and to close after it, and it advances the main
 * looper in fixed steps to get there.
 */
package com.cyroria.btsdigitalclock.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.os.Looper
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.allViews
import com.cyroria.btsdigitalclock.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.internal.NavigationMenuItemView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Through the manifest's launcher intent, as Android starts it.
    private val launch = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }
    /**
     * setup() moves the activity through create, start and resume, so its views and first fragment
     * exist before the lookups below.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    private val navigationView: NavigationView = activity.findViewById(R.id.bts_nv)
    private val toolbar: MaterialToolbar = activity.findViewById(R.id.bts_toolbar)

    private fun network(transport: Int?) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        // A null transport clears the active network info and stands for being offline. Any other
        // value attaches a capabilities object that holds only that one transport to the current
        // active network.
        if (transport == null) return shadowOf(cm).setActiveNetworkInfo(null)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    // The drawer slides only as DrawerLayout computes its scroll.
    private fun drawerOpenWhenSettled(): Boolean {
        // Thirty 20 ms steps give 600 ms of looper time, and each step is followed by a scroll
        // computation so the settle animation moves on.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            activity.drawerLayout.computeScroll()
        }
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    private fun tapNavigationIcon(): Boolean {
        // single() throws unless the navigation icon is the toolbar's only ImageButton.
        toolbar.allViews.filterIsInstance<ImageButton>().single().performClick()
        return drawerOpenWhenSettled()
    }

    // Taps the item's view in the opened drawer, as a user does; returns the snackbar's text.
    private fun pick(itemId: Int): String? {
        assertTrue(tapNavigationIcon())
        navigationView.allViews.filterIsInstance<NavigationMenuItemView>().single { it.itemData.itemId == itemId }.performClick()
        assertFalse(drawerOpenWhenSettled())
        // Returns null when no snackbar is shown, which the online store checks rely on.
        return activity.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    /**
     * Throws if the container holds no fragment, and it assumes the fragment's root view is a
     * TextView.
     */
    private fun shownText() = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view)!!.view as TextView).text

    @Test
    fun startShowsToolbarAndTermsOfUse() {
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // Toolbar adds its title TextView only once a title is set, so the single() lookup below
        // needs this line.
        activity.supportActionBar!!.title = "Clock"
        val title = toolbar.allViews.filterIsInstance<TextView>().single()
        assertEquals("Clock", title.text)
        assertEquals(activity.getColor(R.color.light_pink), title.currentTextColor)
        assertEquals(R.drawable.ic_app_back, shadowOf(toolbar.navigationIcon).createdFromResId)
        assertEquals(activity.getText(R.string.terms_of_use_text), shownText())
        // Terms of use is the item checked at start.
        assertEquals(R.id.item_use, navigationView.checkedItem!!.itemId)
    }

    @Test
    fun navigationIconOpensAndClosesTheDrawer() {
        assertTrue(tapNavigationIcon())
        assertFalse(tapNavigationIcon())
    }

    @Test
    fun documentItemsShowTheirTexts() {
        for ((itemId, textId) in listOf(R.id.item_privacy to R.string.privacy_text,
            R.id.item_disclaimer to R.string.disclaimer_text, R.id.item_use to R.string.terms_of_use_text)) {
            // The list ends on item_use, so the last pick switches back to the starting document.
            pick(itemId)
            assertEquals(activity.getText(textId), shownText())
            assertEquals(itemId, navigationView.checkedItem!!.itemId)
        }
    }

    @Test
    fun storeAndEmailItemsOnlineStartTheirIntents() {
        network(TRANSPORT_WIFI)
        // Masking the intent's flags with these three means all of them must be set, while any
        // other flags are ignored.
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        for ((itemId, address) in listOf(R.id.item_review to "market://details?id=com.cyroria.btsdigitalclock",
            R.id.item_more_apps to "https://play.google.com/store/apps/developer?id=Sample+Developer")) {
            assertNull(pick(itemId))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, address, flags), listOf(intent.action, intent.dataString, intent.flags and flags))
        }
        pick(R.id.item_contact_dev)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", "support@mail.example", "Regarding B.t.s Clock Widget app"),
            listOf(mail.action, mail.dataString, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single(), mail.getStringExtra(Intent.EXTRA_SUBJECT)))
    }

    @Test
    fun storeAndEmailItemsSayWhatIsMissing() {
        network(TRANSPORT_CELLULAR)
        // Makes startActivity throw when no activity resolves the intent, so the activity's
        // fallback messages come up.
        shadowOf(activity.application).checkActivities(true)
        val items = listOf(R.id.item_review, R.id.item_more_apps, R.id.item_contact_dev)
        val noApp = activity.getString(R.string.install_google_play)
        assertEquals(listOf(noApp, noApp, "Please install email client !"), items.map { pick(it) })
        // When offline, every item gives the connect message, so the connection check comes before
        // any intent is tried.
        network(null)
        assertEquals(List(3) { "Please connect to internet !" }, items.map { pick(it) })
    }

    @Test
    fun backFinishesTheActivity() {
        tapNavigationIcon()
        // The drawer is open, yet one back press finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyWifiAndCellularCountAsConnected() {
        val transports = listOf(TRANSPORT_WIFI, TRANSPORT_CELLULAR, TRANSPORT_ETHERNET, null)
        // The network changes before each check, so each element matches its transport: ethernet
        // and no network count as not connected.
        assertEquals(listOf(true, true, false, false), transports.map { network(it); activity.isConnectedToInternet(activity) })
    }
}
