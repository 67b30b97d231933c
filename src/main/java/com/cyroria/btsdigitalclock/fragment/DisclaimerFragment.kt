/*
 * Shows the disclaimer text by inflating its layout resource.
 */
package com.cyroria.btsdigitalclock.fragment

import androidx.fragment.app.Fragment
import com.cyroria.btsdigitalclock.R

class DisclaimerFragment : Fragment(R.layout.fragment_disclaimer)
