/*
 * Static helpers that turn theme attributes, color resources and enum constants into values for
 * views. A color travels as an Object that is either an Integer color or a ColorStateList:
 * getColorObjectFromAttr and getColorObjectFromResource produce it through resolveColorValue, and
 * toColorInt or setTextColorValue consume it. Enum text is looked up as a string resource named
 * after the enum, with the constant's name as the fallback.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

/**
 * リソースからの色抽出のユーティリティ
 */
public class ResourceUtils
{
    /**
     * An Integer is unboxed and anything else is cast, so a non-null value of another type throws
     * ClassCastException, and null reaches getDefaultColor and throws NullPointerException.
     */
    public static int toColorInt(Object colorObject)
    {
        return (colorObject instanceof Integer) ? ((Integer)colorObject).intValue() :
                ((ColorStateList)colorObject).getDefaultColor();
    }

    public static Object getColorObjectFromAttr(Context context, int resId)
    {
        TypedValue value = new TypedValue();
        // The true flag makes resolveAttribute follow references; an attribute the current theme
        // lacks throws Resources.NotFoundException instead of yielding a default.
        if ( !context.getTheme().resolveAttribute(resId, value, true) )
        {
            throw new Resources.NotFoundException("getColorObjectWithAttrId : not found resId=" + value.resourceId);
        }
        return resolveColorValue(context, value);
    }

    public static Object getColorObjectFromResource(Context context, int resId)
    {
        TypedValue value = new TypedValue();
        Resources resources = context.getResources();
        resources.getValue(resId, value, true);
        return resolveColorValue(context, value);
    }

    private static Object resolveColorValue(Context context, TypedValue value)
    {
        // A string value is the path of a color resource file, loaded as a ColorStateList; an
        // attribute value is resolved again against the theme with data as the attribute id, which
        // can recurse; any other type is boxed as a raw color integer.
        return (value.type == TypedValue.TYPE_STRING)
                ? ResourcesCompat.getColorStateList(context.getResources(), value.resourceId, null)
                : (value.type == TypedValue.TYPE_ATTRIBUTE)
                  ? getColorObjectFromAttr(context, value.data)
                  : Integer.valueOf(value.data);
    }

    public static String getEnumString(Context context, Enum<?> e)
    {
        return getEnumStringWithSuffix(context, e, "");
    }

    public static String getEnumStringWithSuffix(Context context, Enum<?> e, String suffix)
    {
        if ( e == null )
        {
            return "";
        }

        Resources resources = context.getResources();
        // For an enum Side with constant BUY and suffix "short", the name is enums.Side.BUY.short;
        // a null or empty suffix gives enums.Side.BUY.
        String resourceName = "enums."
                + e.getClass().getSimpleName()
                + "." + e.name()
                + (TextUtils.isEmpty(suffix) ? "" : "." + suffix);
        int identifier = resources.getIdentifier(resourceName, "string", context.getPackageName());
        String retString;
        // getIdentifier returns 0 when no such string exists, so the raw constant name is shown
        // instead.
        if (identifier == 0)
        {
            retString = e.name();
        }
        else
        {
            retString = resources.getString(identifier);
        }
        return retString;
    }

    public static int getResourceIdFromAttr(Context context, int resId)
    {
        TypedValue value = new TypedValue();
        if ( !context.getTheme().resolveAttribute(resId, value, true) )
        {
            throw new Resources.NotFoundException("getResourceIdWithAttrId : not found resId=" + value.resourceId);
        }
        return value.resourceId;
    }


    /**
     * Walks upward through getParentFragment. It returns false at the first fragment whose getUserVisibleHint is false, and true
     * for a null argument.
     */
    public static boolean areAllParentsReady(Fragment fragment)
    {
        while ( fragment != null )
        {
            if ( !fragment.getUserVisibleHint() )
            {
                return false;
            }

            fragment = fragment.getParentFragment();
        }
        return true;
    }

    public static void setTextColorValue(TextView textView, Object textColorObject)
    {
        if (textColorObject instanceof Integer)
        {
            textView.setTextColor(((Integer)textColorObject).intValue());
        }
        else
        {
            textView.setTextColor((ColorStateList)textColorObject);
        }
    }

    public static void setTextColorFromAttr(TextView textView, int attrId)
    {
        Object textColor = getColorObjectFromAttr(textView.getContext(), attrId);
        setTextColorValue(textView, textColor);
    }

    public static void setTextColorFromResource(TextView textView, int resId)
    {
        Object textColor = getColorObjectFromResource(textView.getContext(), resId);
        setTextColorValue(textView, textColor);
    }
}
