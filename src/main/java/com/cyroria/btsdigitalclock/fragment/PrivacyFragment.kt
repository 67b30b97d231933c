/*
 * Shows the privacy text by inflating its layout resource.
 */
package com.cyroria.btsdigitalclock.fragment

import androidx.fragment.app.Fragment
import com.cyroria.btsdigitalclock.R

class PrivacyFragment : Fragment(R.layout.fragment_privacy)
