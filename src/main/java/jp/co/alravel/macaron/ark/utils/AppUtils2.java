/*
 * Static helpers shared across screens: starting intents only after a resolvability check, styling
 * number pads and picking theme-attribute rate icons, device-credential prompts, fragment lookup
 * and insertion, and mapping exceptions onto the app's error types. The exception helpers chain
 * together: replaceCloseOrderErrors rewrites specific entries and then calls wrapWithDefaultError,
 * which delegates to wrapWithMessage with a default message id. URL opening runs openUrl, openUri,
 * startContextActivitySafely and then isIntentResolvable. The only shared state is lastTaskTime,
 * which runExclusiveTask reads and writes to drop calls that arrive too soon after the previous
 * accepted task.
 */
package jp.co.alravel.macaron.ark.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.common.NumberPickerView;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.exceptions.ErrorEntry;
import jp.co.alravel.macaron.ark.exceptions.HttpErrorException;
import jp.co.alravel.macaron.ark.exceptions.InitialLoadingException;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.st.controllers.STMainActivity_;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import org.androidannotations.api.builder.FragmentBuilder;
import app.theme.ResourceUtils;

public class AppUtils2 {

    /**
     * Epoch milliseconds at which the last task accepted by runExclusiveTask finished, shared by
     * every caller in the process. Because it starts at 0, the first call passes any threshold
     * smaller than the current epoch time.
     */
    private static long lastTaskTime = 0;

    /**
     * Parses the string into a Uri and opens it with ACTION_VIEW through openUri, so a URL no app
     * can handle shows the not-resolved toast and no activity is started.
     */
    public static void openUrl(Context context, String url) {
        openUri(context, Uri.parse(url));
    }

    /**
     * resolveActivity returns null when no installed activity matches the intent. The start
     * helpers below check this before calling startActivity, which would otherwise throw
     * ActivityNotFoundException.
     */
    public static boolean isIntentResolvable(PackageManager pm, Intent intent) {
        return intent.resolveActivity(pm) != null;
    }

    /**
     * Restyles a number picker in place: clears its own background, then restyles the child text
     * and the two step buttons. Each child is looked up by id and skipped when absent. The text
     * child must be an AppNumberTextView2, or the cast throws ClassCastException.
     */
    public static void styleNumberPad(NumberPickerView numberPadView) {
        numberPadView.setBackgroundResource(0);

        AppNumberTextView2 textView = (AppNumberTextView2) numberPadView.findViewById(R.id.numberText);
        if (null != textView) {
            // The existing params object is edited rather than replaced, so its other fields, such
            // as width, are kept.
            textView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setTextColor(ContextCompat.getColor(numberPadView.getContext(), R.color.number_pad_picker_text_color));
            // COMPLEX_UNIT_PX is used because getDimension has already converted the dimen to
            // pixels; passing the value as sp or dp would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberPadView.getResources().getDimension(R.dimen.number_pad_input_field_text_size));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.number_pad_input_field_background);
        }

        View button = numberPadView.findViewById(R.id.decrementBtn);
        if (button != null) {
            // New wrap-content params replace whatever size the layout gave the button, so each
            // button is sized by its content and background drawable.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            button.setLayoutParams(param);
            button.setBackgroundResource(R.drawable.number_pad_minus);
        }
        View button2 = numberPadView.findViewById(R.id.incrementBtn);
        if (button2 != null) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            button2.setLayoutParams(param);
            button2.setBackgroundResource(R.drawable.number_pad_plus);
        }
    }

    /**
     * Picks the order-panel arrow from the current theme: UP and DOWN each choose one of two
     * attributes by the flag, with true selecting the attribute without the Disable suffix and
     * false the Disable one. Any other status, null included, clears the image.
     */
    public static void setOrderPanelRateIcon(ImageView imageView, RateStatus rs, boolean is_visible_disabled) {
        int icon_resource_id = 0;
        if (rs == RateStatus.UP) {
            if (is_visible_disabled) {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoRiseOrderPanel);
            } else {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoRiseOrderPanelDisable);
            }
            imageView.setImageResource(icon_resource_id);
        } else if (rs == RateStatus.DOWN) {
            if (is_visible_disabled) {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoFallOrderPanel);
            } else {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoFallOrderPanelDisable);
            }
            imageView.setImageResource(icon_resource_id);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Same mapping as setOrderPanelRateIcon but with the general icon attributes: true selects
     * icoRise or icoFall, false their Disable variants, and any other status clears the drawable.
     */
    public static void setRateIcon(ImageView imageView, RateStatus rs, boolean is_visible_disabled) {
        int icon_resource_id = 0;
        if (rs == RateStatus.UP) {
            if (is_visible_disabled) {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoRise);
            } else {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoRiseDisable);
            }
            imageView.setImageResource(icon_resource_id);
        } else if (rs == RateStatus.DOWN) {
            if (is_visible_disabled) {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoFall);
            } else {
                icon_resource_id = ResourceUtils.getResourceIdFromAttr(imageView.getContext(), R.attr.icoFallDisable);
            }
            imageView.setImageResource(icon_resource_id);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Starts the system device-credential screen from the fragment with request code 1, so the
     * fragment's onActivityResult must handle that code. Returns true only when the screen was
     * started. It returns false below API 21, or when the keyguard manager gives no intent, which
     * Android does when no secure lock screen is set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean showKeyguardAuthentication(Fragment fragment) {
        if (isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
            DebugLog.debug("login", "showKeyguardAuthentication canceled because Build.VERSION.SDK_INT(" +
                    android.os.Build.VERSION.SDK_INT + ") < Build.VERSION_CODES.LOLLIPOP(" + Build.VERSION_CODES.LOLLIPOP + ").");
            return false;
        }

        Context applicationContext = ArkApplication_.getInstance();
        KeyguardManager mKeyguardManager = (KeyguardManager) applicationContext.getSystemService(Context.KEYGUARD_SERVICE);
        final Intent confirm = mKeyguardManager.createConfirmDeviceCredentialIntent("DMM Bitcoin", applicationContext.getText(R.string.M0335));
        if (confirm != null) {
            fragment.startActivityForResult(confirm, 1);
            return true;
        }

        DebugLog.debug("login", "showKeyguardAuthentication canceled because createConfirmDeviceCredentialIntent = null");
        return false;
    }

    /**
     * Prompts only when the multi-factor setting in Property is on.
     */
    public static boolean showMultiFactorAuthentication(Fragment fragment) {
        return showMultiFactorAuthenticationIfEnabled(fragment, false);
    }

    /**
     * With forceSkip true the Property setting is not consulted and the credential prompt is
     * attempted anyway. With false, a disabled setting returns false without prompting. In every
     * other case the result is that of showKeyguardAuthentication.
     */
    public static boolean showMultiFactorAuthenticationIfEnabled(Fragment fragment, boolean forceSkip) {
        if (!forceSkip && !Property.isMultiFactorAuthentication()) {
            DebugLog.debug("login", "showMultiFactorAuthentication canceled because Property.isBiometrics = " + Property.isMultiFactorAuthentication());
            return false;
        }
        return showKeyguardAuthentication(fragment);
    }

    /**
     * Each start helper checks resolvability with the caller's package manager before starting.
     * When nothing resolves, it shows a long toast with not_resolve_activity_message and starts
     * nothing.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        PackageManager pm = activity.getPackageManager();
        if (AppUtils2.isIntentResolvable(pm, intent)) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(R.string.not_resolve_activity_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by openUri. Callers that pass an application context must set FLAG_ACTIVITY_NEW_TASK on
     * the intent themselves, since Android rejects activity starts from outside an activity
     * without it.
     */
    public static void startContextActivitySafely(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        if (AppUtils2.isIntentResolvable(pm, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.not_resolve_activity_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so this must
     * run while the fragment is added.
     */
    public static void startFragmentActivitySafely(Fragment fragment, Intent intent) {
        PackageManager pm = fragment.requireContext().getPackageManager();
        if (AppUtils2.isIntentResolvable(pm, intent)) {
            fragment.startActivity(intent);
        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.not_resolve_activity_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the EX main activity when Property reports AppMode.EX, and the ST main activity for
     * every other mode. CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task: the
     * activities above it are finished and the intent goes to onNewIntent instead of a new
     * instance being created.
     */
    public static void launchMainActivity(Context context) {
        if (Property.getAppMode() == AppMode.EX) {
            MainActivity_.MainActivityIntentBuilder builder = MainActivity_.intent(context);
            builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.start();
        } else {
            STMainActivity_.MainActivityIntentBuilder builder = STMainActivity_.intent(context);
            builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.start();
        }
    }

    /**
     * Copies the array into an ArrayList presized to its length, keeping the order. An empty array
     * gives an empty list, and a null array throws NullPointerException.
     */
    public static ArrayList<Enum<?>> enumValuesAsList(Enum<?>[] values) {
        ArrayList<Enum<?>> result = new ArrayList<>(values.length);
        for (Enum<?> entry : values) {
            result.add(entry);
        }

        return result;
    }

    /**
     * Appends a blank footer of paging_list_footer_height pixels to the list. Passing null data
     * and false makes it non-selectable, so it takes no item clicks. Each call adds another
     * spacer.
     */
    public static void addListFooterSpacer(ListView listView) {
        Context context = listView.getContext();
        View header = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.paging_list_footer_height);
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                height));
        listView.addFooterView(header, null, false);
    }

    /**
     * Rewrites the two close-order error codes into one local message, then applies the default
     * wrapping. An exception that is not a BusinessException, or that contains neither code, goes
     * straight to wrapWithDefaultError. Otherwise each matching entry becomes a closeOrder.failed
     * entry with M0303 text, and the other entries are kept in order. Example: entries [SA-12622,
     * X] become [closeOrder.failed, X], and the original exception is passed into the new
     * BusinessException.
     */
    public static Exception replaceCloseOrderErrors(Exception exception) {
        if (!(exception instanceof BusinessException)) {
            return AppUtils2.wrapWithDefaultError(exception);
        }

        BusinessException be = (BusinessException) exception;
        if (!be.contains("SA-12622") &&
                !be.contains("SA-12632")) {
            return AppUtils2.wrapWithDefaultError(exception);
        }

        List<ErrorEntry> newErrors = new ArrayList<>(be.getErrors().size());
        for (ErrorEntry entry : be.getErrors()) {
            ErrorEntry newEntry = entry;
            if ("SA-12622".equals(entry.getCode()) ||
                    "SA-12632".equals(entry.getCode())) {
                newEntry = new ErrorEntry("closeOrder.failed",
                        StringUtils.getResourceString(R.string.M0303));
            }
            newErrors.add(newEntry);
        }

        // The result still goes through wrapWithDefaultError, so a session-timeout entry among the
        // kept ones becomes the session-timeout error.
        return wrapWithDefaultError(new BusinessException(newErrors, exception));
    }

    /**
     * Turns network-style failures into an InitialLoadingException that carries messageId and the
     * retry callback. That covers any HttpErrorException, and any RuntimeException whose direct
     * cause is an IOException. Only the immediate cause is checked, so an IOException nested two
     * levels deep is returned unchanged, as is every other exception.
     */
    public static Exception toInitialLoadingException(Exception exception, int messageId, Runnable onRetry) {
        boolean isInitialLoadingError = false;
        if (exception instanceof HttpErrorException) {
            isInitialLoadingError = true;
        } else if (exception instanceof RuntimeException) {
            if (exception.getCause() instanceof IOException) {
                isInitialLoadingError = true;
            }
        }

        if (isInitialLoadingError) {
            return new InitialLoadingException(messageId, exception, onRetry);
        } else {
            return exception;
        }
    }

    /**
     * Delegates to wrapWithMessage with M0042 as the message.
     */
    public static Exception wrapWithDefaultError(Exception e) {
        int resId = R.string.M0042;
        return wrapWithMessage(e, resId);
    }

    /**
     * Tests branches in order. A BusinessException containing the session-timeout code becomes a
     * new session-timeout error with M0113, and messageId is ignored. An HttpErrorException is
     * rebuilt with its own code and messageId. A RuntimeException whose direct cause is an
     * IOException becomes an HTTP_TIMEOUT_ERROR with messageId. Everything else, including other
     * BusinessExceptions, is returned as is, and each new exception receives the original as an
     * argument.
     */
    public static Exception wrapWithMessage(Exception e, int messageId) {
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            if (be.contains(BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR.toString())) {
                return new BusinessException(BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR, R.string.M0113, e);
            }
        } else if (e instanceof HttpErrorException) {
            return new HttpErrorException(((HttpErrorException) e).getErrorCode(), messageId, e);
        } else if (e instanceof RuntimeException) {
            if (e.getCause() instanceof IOException) {
                return new HttpErrorException(HttpErrorException.ErrorCode.HTTP_TIMEOUT_ERROR, messageId, e);
            }
        }

        return e;
    }

    /**
     * Replaces DividerItemDecoration's default divider with the drawable named by the theme's
     * recyclerListDivider attribute. The orientation is passed through unchanged.
     */
    public static DividerItemDecoration createRecyclerDivider(Context context, int orientation) {
        DividerItemDecoration divider = new DividerItemDecoration(context, orientation);
        divider.setDrawable(ContextCompat.getDrawable(context, ResourceUtils.getResourceIdFromAttr(context, R.attr.recyclerListDivider)));
        return divider;
    }

    /**
     * Both null compare equal, and exactly one null compares unequal. Otherwise the result is
     * a.equals(b), so a's equals decides any asymmetric case.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }

        return a.equals(b);
    }

    /**
     * Runs the task on the calling thread only if more than threshold milliseconds have passed
     * since the previous accepted task finished, and returns whether it ran. Example with
     * threshold 1200: a task ending at t=5000 sets lastTaskTime to 5000. A call at 6100 sees a
     * diff of 1100 and is dropped; a call at 6201 sees 1201 and runs. A diff of exactly 1200 is
     * dropped because the test is strictly greater.
     */
    public static boolean runExclusiveTask(Runnable task, long threshold) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTaskTime) > threshold) {
            DebugLog.debug("exclusiveTask", "accept task. diff =" + (currentTime - lastTaskTime));
            task.run();
            // The clock is read again after run, so the gap is measured from the task's end and a
            // long task's own duration does not count toward it.
            lastTaskTime = System.currentTimeMillis();
            return true;
        }

        DebugLog.debug("exclusiveTask", "exclusive task. diff =" + (currentTime - lastTaskTime));
        return false;
    }

    /**
     * Uses a fixed 1200 ms threshold.
     */
    public static boolean runExclusiveTaskDefault(Runnable task) {
        return runExclusiveTask(task, 1200L);
    }

    public static Fragment getCurrentFragment(ViewPager viewPager) {
        return getFragmentAt(viewPager, viewPager.getCurrentItem());
    }

    /**
     * With the androidx fragment pager adapters, instantiateItem returns the fragment already in
     * the fragment manager for that position, or creates and adds one. The adapter must be set and
     * its items must be Fragments, or this throws.
     */
    public static Fragment getFragmentAt(ViewPager viewPager, int position) {
        return (Fragment) viewPager.getAdapter().instantiateItem(viewPager, position);
    }

    /**
     * Reads the ge_device_size_threshold boolean through the application's resources, so the
     * answer follows whichever qualifier-specific value Android selects for this device.
     */
    public static boolean isLargeScreenDevice() {
        return ArkApplication_.getInstance().getResources().getBoolean(R.bool.ge_device_size_threshold);
    }

    /**
     * Lowercases with Locale.ROOT so mixed-case names match resource file names and the device
     * locale cannot change the letters. getIdentifier returns 0 when no drawable has that name.
     */
    public static int getDrawableResId(Context context, String name) {
        String lowercaseName = name.toLowerCase(Locale.ROOT);
        String pkgName = context.getPackageName();
        return context.getResources().getIdentifier(lowercaseName, "drawable", pkgName);
    }

    /**
     * From API 31 (S), Android requires each PendingIntent to state its mutability, so
     * FLAG_IMMUTABLE is added there; older versions get FLAG_ONE_SHOT only. Either way the intent
     * can be sent once.
     */
    public static int getPendingIntentFlags() {
        if (isSdkAtLeast(Build.VERSION_CODES.S)) {
            return PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.FLAG_ONE_SHOT;
    }

    /**
     * Unlike getDrawableResId, this keeps the name's case. A result of 0 means no string resource
     * matches.
     */
    public static int getStringResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * Reports whether any fragment in the manager is an instance of the type or a subclass of it.
     * Fragments from a commit that has not executed yet are not seen.
     */
    @Deprecated
    private static boolean hasFragmentOfType(FragmentManager fragmentManager, Class fragmentType) {
        if (null != fragmentManager.getFragments()) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragmentType.isInstance(fragment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Without a focused view there is no window token to pass, so the method returns without
     * hiding anything. HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses a plain commit, which throws IllegalStateException if the activity's state is already
     * saved.
     */
    @Deprecated
    public static Fragment findOrCreateFragment(FragmentManager fragmentManager, Class fragmentType, FragmentBuilder builder, int containerId) {
        return findOrCreateFragmentWithCommit(fragmentManager, fragmentType, builder, containerId, false);
    }

    /**
     * When no fragment of the type is present, builds one and replaces the container's content
     * with it, tagged with the type's simple name. Both commits are asynchronous;
     * commitImmediately chooses commitAllowingStateLoss, which does not throw after the state is
     * saved. When one is present, it is looked up by that simple-name tag, which gives null if it
     * was added under another tag.
     */
    @Deprecated
    public static Fragment findOrCreateFragmentWithCommit(FragmentManager fragmentManager, Class fragmentType, FragmentBuilder builder, int containerId, final boolean commitImmediately) {
        Fragment result;
        if (!hasFragmentOfType(fragmentManager, fragmentType)) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            result = (Fragment) builder.build();
            transaction.replace(containerId, result, fragmentType.getSimpleName());
            if (commitImmediately) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        } else {
            result = fragmentManager.findFragmentByTag(fragmentType.getSimpleName());
        }
        return result;
    }

    /**
     * Replaces the container's content with the given fragment under tag, unless a fragment with
     * that tag exists and replace is false. The plain commit throws IllegalStateException if the
     * activity's state is already saved.
     */
    public static void addFragmentByTag(FragmentManager fragmentManager, Fragment fragment, final String tag, int containerId, boolean replace) {
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        if (currentFragment == null || replace) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerId, fragment, tag);
            transaction.commit();
        }
    }

    public static boolean isSdkAtLeast(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

    public static boolean isSdkBelow(int versionCode) {
        return Build.VERSION.SDK_INT < versionCode;
    }

    /**
     * Checks only the exception's own code from getCode, whereas wrapWithMessage tests for the
     * session-timeout code with contains.
     */
    public static boolean isSessionTimeout(Exception e) {
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            if (BusinessException.ErrorCode.SESSION_TIMEOUT_ERROR.toString().equals(be.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a text asset line by line through an 8192-character buffer in the platform default
     * charset. readLine drops line terminators and the lines are joined with nothing between them,
     * so a file holding a newline b yields "ab". A missing asset makes am.open throw IOException
     * to the caller, and the reader is closed in finally once it exists.
     */
    public static String readAssetText(Context context, String path) throws IOException {
        final AssetManager am = context.getResources().getAssets();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(am.open(path)), 8192);
            StringBuilder sackOfStrings = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sackOfStrings.append(line);
            }

            return sackOfStrings.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent for the class, the same shape the home screen uses.
     * setFlags overwrites any earlier flags. NEW_TASK with RESET_TASK_IF_NEEDED starts the app's
     * task or brings it forward, as a launcher tap would.
     */
    public static Intent createLauncherIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void openUri(Context context, Uri uri) {
        startContextActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }

}
