/*
 * Reports true only when the fragment under a tag is a DialogFragment whose dialog currently
 * exists.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

internal fun FragmentManager.isDialogShowing(tag: String): Boolean {
    return when (val f = findFragmentByTag(tag)) {
        is DialogFragment -> f.dialog != null
        else -> false
    }
}
