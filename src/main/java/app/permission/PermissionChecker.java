package app.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import platform.ApiLevels;

/**
 * Used by apps to check the permissions of other apps.
 */
public class PermissionChecker {
    protected final Context context;

    /** Construct a new PermissionChecker. */
    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Determine whether the calling process or this process has been
     * granted a particular permission.
     *
     * @param permission The name of the permission being checked.
     *
     * @return Returns {@link PackageManager#PERMISSION_GRANTED} if the
     * permission has been granted;
     * returns {@link PackageManager#PERMISSION_DENIED} if not.
     */
    public int checkCallingPermission(String permission) {
        // Outside of a binder call this checks this process's own permissions, so it can report
        // granted with no caller involved.
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * Check whether the given package has been granted a particular
     * permission.
     *
     * @param permission The name of the permission to check.
     * @param pkg The pkg to check.
     *
     * @return Returns {@link PackageManager#PERMISSION_GRANTED} if the
     * pkg has been granted the permission;
     * {@link PackageManager#PERMISSION_DENIED} if no.
     */
    public int checkPackagePermission(String permission, String pkg) {
        return context.getPackageManager().checkPermission(permission, pkg);
    }

    /**
     * @return ApplicationInfo of the given package.
     */
    public ApplicationInfo getApplicationInfo2(String pkg, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkg, flags);
    }

    /**
     * @return App Label of the given package.
     */
    public CharSequence getAppLabel(String pkg) throws PackageManager.NameNotFoundException {
        // The label is read from the ApplicationInfo fetched with flags 0. Throws
        // NameNotFoundException if the package is absent.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(pkg, 0));
    }

    /**
     * @return PackageInfo of the given package.
     */
    public PackageInfo getPackageInfo2(String pkg, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(pkg, flags);
    }

    /**
     * Determines whether the caller is an instant app.
     * @return {@code true} if the caller is an instant app. Otherwise, {@code false}.
     */
    public boolean isCallerInstantApp() {
        // A call from this same UID is judged on this app's own context.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        }

        // Before Oreo, calls from other UIDs always report false.
        if (ApiLevels.isAtLeastOreo()) {
            final PackageManager pm = context.getPackageManager();
            // getNameForUid can return null for an unknown UID, which falls through to false.
            final String instantAppPackageName = pm.getNameForUid(Binder.getCallingUid());
            if (instantAppPackageName != null) {
                return pm.isInstantApp(instantAppPackageName);
            }
        }

        return false;
    }

    /**
     * Check whether the given UID owns the given package name.
     *
     * @param uid The uid to check. This is the uid of the pkg.
     * @param pkg The pkg to check.
     *
     * @return Returns true if the given uid owns the given package name.
     */
    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String pkg) {

        // checkPackage throws SecurityException when pkg does not belong to uid, and that becomes
        // false. A missing AppOpsManager throws NullPointerException, which is not caught here.
        if (ApiLevels.isAtLeastKitKat()) {
            try {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

                if (opsManager == null) {
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }

                opsManager.checkPackage(uid, pkg);
            } catch (SecurityException e) {
                return false;
            }

            return true;
        } else {
            // Below KitKat, ownership means pkg appears in the UID's package list. A null pkg or a
            // null list gives false.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);

            if (pkg != null && packagesForUid != null) {
                for (int i = 0; i < packagesForUid.length; ++i) {
                    if (pkg.equals(packagesForUid[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
