/*
 * Hosts a toolbar and a navigation drawer whose menu either swaps a legal-text fragment into a
 * single container or launches an outside app through an intent. onCreate builds the views, stores
 * the drawer in a field and shows the terms fragment with its menu item checked. Each menu choice
 * goes through onNavigationItemSelected, which closes the drawer afterwards. The three outside-app
 * items first call isConnectedToInternet and report a missing connection or a missing handler with
 * a Snackbar anchored on the drawer.
 */
package com.cyroria.btsdigitalclock.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.cyroria.btsdigitalclock.R
import com.cyroria.btsdigitalclock.fragment.DisclaimerFragment
import com.cyroria.btsdigitalclock.fragment.PrivacyFragment
import com.cyroria.btsdigitalclock.fragment.TermsOfUseFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate and read by every Snackbar and by closeDrawer, so any use before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var drawerLayout: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.bts_dl)
        val materialToolbar: MaterialToolbar = findViewById(R.id.bts_toolbar)
        val navigationView: NavigationView = findViewById(R.id.bts_nv)

        materialToolbar.setTitleTextColor(
            ContextCompat.getColor(
                this,
                R.color.light_pink
            )
        )

        setSupportActionBar(materialToolbar)
        // Raises the navigation view in its parent's child order so it draws and takes touches
        // above the content.
        navigationView.bringToFront()

        // The toggle ties the drawer's open and close state to the toolbar icon; syncState after
        // addDrawerListener makes the icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            materialToolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Runs after syncState so this drawable replaces the icon the toggle set; taps still go to
        // the toggle's click handler, which opens or closes the drawer.
        materialToolbar.setNavigationIcon(R.drawable.ic_app_back)

        navigationView.setNavigationItemSelectedListener(this@MainActivity)

        // Highlight and content are set together so they agree; this runs on every onCreate,
        // including recreation, so a restored fragment is replaced by a new terms fragment.
        navigationView.setCheckedItem(R.id.item_use)
        showFragment(TermsOfUseFragment())
    }

    /**
     * replace drops whatever the container held, and without addToBackStack the back key never
     * steps back through earlier fragments.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, fragment)
            .commit()
    }

    /**
     * Closes the whole activity at once, without popping fragments or closing an open drawer
     * first.
     */
    override fun onBackPressed() {
        finishAfterTransition()
    }

    /**
     * Checks only the transport of the active network, not whether it reaches the internet: Wi-Fi
     * or cellular gives true, while no active network, missing capabilities or an Ethernet-only
     * link gives false.
     */
    @Suppress("DEPRECATION")
    fun isConnectedToInternet(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        return if (null != activeNetwork) {
            val networkCapabilities = cm.getNetworkCapabilities(activeNetwork)
            null != networkCapabilities &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
        } else false
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The three outside-app items share one pattern: connectivity check, then an intent,
            // then a catch that turns a start failure, such as no app handling the intent, into a
            // Snackbar.
            R.id.item_review -> {
                if (!isConnectedToInternet(this@MainActivity)) {
                    Snackbar.make(drawerLayout, "Please connect to internet !", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    val intentWeb =
                        Intent(
                            Intent.ACTION_VIEW,
                            "market://details?id=$packageName".toUri()
                        )
                    // NO_HISTORY keeps the opened page out of the activity history, and
                    // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own entry in recents.
                    intentWeb.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        startActivity(intentWeb)
                    } catch (e: Exception) {
                        Snackbar.make(
                            drawerLayout,
                            drawerLayout.resources.getText(R.string.install_google_play),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            R.id.item_more_apps -> {
                if (!isConnectedToInternet(this@MainActivity)) {
                    Snackbar.make(drawerLayout, "Please connect to internet !", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    val intentMoreApps =
                        Intent(
                            Intent.ACTION_VIEW,
                            "https://play.google.com/store/apps/developer?id=Sample+Developer".toUri()
                        )
                    intentMoreApps.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        startActivity(intentMoreApps)
                    } catch (e: Exception) {
                        Snackbar.make(
                            drawerLayout,
                            drawerLayout.resources.getText(R.string.install_google_play),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            R.id.item_contact_dev -> {
                if (!isConnectedToInternet(this@MainActivity)) {
                    Snackbar.make(drawerLayout, "Please connect to internet !", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:") // only email apps should handle this

                    // EXTRA_EMAIL takes an array of recipients, not a single string.
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Regarding B.t.s Clock Widget app")

                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Snackbar.make(
                            drawerLayout,
                            "Please install email client !",
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            R.id.item_use -> showFragment(TermsOfUseFragment())
            R.id.item_privacy -> showFragment(PrivacyFragment())
            R.id.item_disclaimer -> showFragment(DisclaimerFragment())
        }
        // Runs for every item, including those that only showed a Snackbar; returning true lets
        // the navigation view show the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }
}
