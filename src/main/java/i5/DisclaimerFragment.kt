package i5

import androidx.fragment.app.Fragment
import com.cyroria.btsdigitalclock.R

class DisclaimerFragment : Fragment(R.layout.fragment_disclaimer)
