/*
 * Opens a column page in a custom tab. A screen id's name selects an STColumns entry, UrlUtils
 * turns that entry's urlKey into a URL, and ScreenNavigator2 opens it.
 */
package jp.co.alravel.macaron.ark.st.utils

import androidx.fragment.app.FragmentActivity

import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STColumns
import jp.co.alravel.macaron.ark.utils.UrlUtils

object STColumnsNavigator {
    fun openColumnUrl(activity: FragmentActivity?, column: STColumns) {
        ScreenNavigator2.openCustomTab(activity, UrlUtils.getUrl(activity, column.urlKey))
    }

    fun openColumnScreen(activity: FragmentActivity?, screenId: STColumnsScreen) {
        val column = STColumns.findOne(screenId.name).get()
        openColumnUrl(activity, column)
    }
}
