/*
 * Shows the terms of use text by inflating its layout resource.
 */
package com.cyroria.btsdigitalclock.fragment

import androidx.fragment.app.Fragment
import com.cyroria.btsdigitalclock.R

class TermsOfUseFragment : Fragment(R.layout.fragment_terms_of_use)
