/*
 * Runs each view's CallbackList through invokeAll, either for a whole view subtree or for a
 * group's direct children only, creating and storing an empty list under secondId on first access;
 * setViewFlag stores a Boolean under firstId.
 */
package app.util2

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children

fun disposeChildViews(parentView: View) {
    parentView.allViews.forEach { getOrCreateTag(it).invokeAll() }
}

fun disposeViewGroupChildren(viewGroup: ViewGroup) {
    viewGroup.children.forEach { getOrCreateTag(it).invokeAll() }
}

private fun getOrCreateTag(view: View): CallbackList {
    return view.getTag(ResourceIds.secondId) as CallbackList?
        ?: CallbackList().also { view.setTag(ResourceIds.secondId, it) }
}

fun setViewFlag(view: View, isNotFirstVisit: Boolean) {
    view.setTag(ResourceIds.firstId, isNotFirstVisit)
}
