package app.theme

import android.content.Context
import androidx.annotation.AttrRes

/**
 * The resource id that the current theme gives the attribute.
 */
fun Context.getResourceIdFromAttr(@AttrRes attrId: Int): Int =
    ResourceUtils.getResourceIdFromAttr(this, attrId)
