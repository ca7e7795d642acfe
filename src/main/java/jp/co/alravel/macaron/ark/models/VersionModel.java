/*
 * Decides whether this device and app may run, using limits held in the model: denied device
 * models, denied OS versions, a minimum app version and the latest resource version. check tests
 * these in that order and throws a BusinessException with its own error code and message key at
 * the first one that fails. A denied model is therefore reported even when the app is also
 * outdated. Model patterns use * and ? wildcards, OS patterns are parsed by VersionPattern, and
 * app and resource versions go through StringUtils.compareVersions. denyModels and denyOsVersions
 * must be set non-null before check, because both loops read them directly.
 */
package jp.co.alravel.macaron.ark.models;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import resources.MessageKeys;

public class VersionModel extends BaseModel {
    /** シリアルバージョンＩＤ */
    private static final long serialVersionUID = 7389901552130290301L;

    /** 要求最低アプリバージョン */
    private String minApplicationVersion;

    /** 最新リソースバージョン */
    private String latestResourceVersion;

    /** 本アプリケーション利用不可OSバージョン */
    private String[] denyOsVersions;

    /** 本アプリケーション利用不可機種 */
    private String[] denyModels;

    private Context context;

    /**
     * check uses this context to read the installed app's version name.
     */
    public VersionModel(Context context) {
        this.context = context;
    }

    public void check() {
        // 本アプリケーション利用可否（端末機種）
        if (isDenyModel(this.getCurrentModel())) {
            throw new BusinessException(
                    BusinessException.ErrorCode.DEVICE_VERSION_ERROR.toString(), MessageKeys.deviceVersionErrorMessage);

        }

        // 本アプリケーション利用可否（OSバージョン）
        if (isDenyOsVer(this.getCurrentOsVersion())) {
            throw new BusinessException(
                    BusinessException.ErrorCode.OS_VERSION_ERROR.toString(), MessageKeys.osVersionErrorMessage);
        }

        // 最新アプリケーションバージョン
        if (isNewerAppThan(AppUtils.getVersionName(context))) {
            throw new BusinessException(
                    BusinessException.ErrorCode.APP_VERSION_ERROR.toString(), MessageKeys.appVersionErrorMessage);
        }

        // 最新リソースバージョン
        if (isResourceDownloadNeeded(this.getLocalResourceVersion())) {
            // This check is reached only after device, OS and app have all passed. A true result
            // means the local resources are older than latestResourceVersion.
            throw new BusinessException(
                    BusinessException.ErrorCode.RESOURCE_VERSION_ERROR.toString(), MessageKeys.resourceVersionErrorMessage);
        }
    }

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof VersionModel;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VersionModel)) return false;
        VersionModel other = (VersionModel) o;
        if (!other.canEqual((Object) this)) return false;
        String this$minApplicationVersion = this.getMinApplicationVersion();
        String other$minApplicationVersion = other.getMinApplicationVersion();
        if (this$minApplicationVersion == null
                ? other$minApplicationVersion != null
                : !this$minApplicationVersion.equals(other$minApplicationVersion)) return false;
        String this$latestResourceVersion = this.getLatestResourceVersion();
        String other$latestResourceVersion = other.getLatestResourceVersion();
        if (this$latestResourceVersion == null
                ? other$latestResourceVersion != null
                : !this$latestResourceVersion.equals(other$latestResourceVersion)) return false;
        if (!Arrays.deepEquals(this.getDenyOsVersions(), other.getDenyOsVersions())) return false;
        if (!Arrays.deepEquals(this.getDenyModels(), other.getDenyModels())) return false;
        // The Android Context takes part in equality and the hash code, so two models with the
        // same limits but different contexts are unequal.
        Context this$context = this.getContext();
        Context other$context = other.getContext();
        if (this$context == null ? other$context != null : !this$context.equals(other$context))
            return false;
        return true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 現在の端末の機種を返します
     *
     * @return 現在の端末の機種
     */
     String getCurrentModel() {
        return Build.MODEL;
    }

    /**
     * 現在の端末のOSバージョンを返します
     *
     * @return 現在の端末のOSバージョン
     */
     String getCurrentOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String[] getDenyModels() {
        return this.denyModels;
    }

    public String[] getDenyOsVersions() {
        return this.denyOsVersions;
    }

    public String getLatestResourceVersion() {
        return this.latestResourceVersion;
    }

    /**
     * ローカルリソースのバージョンを返します
     *
     * @return ローカルリソースのバージョン
     */
     String getLocalResourceVersion() {
        ResourceFile rf = ResourceFile.getInstance();
        // Without a ResourceFile instance, the local version is taken as 0.0.0.
        return rf != null ? rf.getVersion() : "0.0.0";
    }

    public String getMinApplicationVersion() {
        return this.minApplicationVersion;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $minApplicationVersion = this.getMinApplicationVersion();
        result =
                result * PRIME + ($minApplicationVersion == null ? 43 : $minApplicationVersion.hashCode());
        final Object $latestResourceVersion = this.getLatestResourceVersion();
        result =
                result * PRIME
                        + ($latestResourceVersion == null ? 43 : $latestResourceVersion.hashCode());
        result = result * PRIME + Arrays.deepHashCode(this.getDenyOsVersions());
        result = result * PRIME + Arrays.deepHashCode(this.getDenyModels());
        final Object $context = this.getContext();
        result = result * PRIME + ($context == null ? 43 : $context.hashCode());
        return result;
    }

    /**
     * 指定の機種がリソース制限に指定されているかどうかを判定します
     *
     * @param model 端末機種
     * @return 制限対象の場合はtrue
     */
     boolean isDenyModel(String model) {

        // Turns each pattern into an anchored regex. Pattern.quote wraps the pattern in \Q...\E.
        // Replacing * with \E.*\Q closes the literal, inserts any text and reopens it, and ?
        // becomes any single character the same way. Example: AB-1* becomes ^\QAB-1\E.*\Q\E$,
        // which matches AB-1 and AB-123 but not XAB-1, while AB-1? matches AB-12 but not AB-123.
        // The first matching pattern ends the loop.
        for (String m : denyModels) { // リソース制限の機種分ループ
            m = Pattern.quote(m).replace("*", "\\E.*\\Q"); // 「*」をワイルドカードに変換
            m = m.replace("?", "\\E.\\Q"); // 「?」をワイルドカードに変換
            m = "^" + m + "$"; // 先頭から末尾まで一致させるため「^」「$」で囲む
            Pattern p = Pattern.compile(m);
            Matcher matcher = p.matcher(model);

            // Because of the ^ and $ anchors, find only succeeds when the pattern matches the
            // whole model string.
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定のOSバージョンがリソース制限に指定されているかどうかを判定します
     *
     * @param osVer OSバージョン
     * @return 制限対象の場合はtrue
     */
     boolean isDenyOsVer(String osVer) {
        // The device version is normalized through AppUtils before matching. A deny entry that
        // VersionPattern cannot parse throws IllegalArgumentException out of check.
        osVer = AppUtils.normalizeOsVersion(osVer);
        for (String verPat : this.denyOsVersions) { // リソース制限のOSバージョン分ループ
            VersionPattern p = new VersionPattern(verPat);
            if (p.matches(osVer)) return true;
        }

        return false;
    }

    /**
     * 指定のアプリバージョンよりも最新であるかどうかを判定します true: minApplicationVersion &gt; ver
     * false: minApplicationVersion &le; ver
     *
     * @param appVer アプリバージョン
     * @return 最新の場合はtrue
     */
     boolean isNewerAppThan(String appVer) {
        // check passes the version name that AppUtils reads from the stored context.
        return StringUtils.compareVersions(minApplicationVersion, appVer) > 0;
    }

    /**
     * 指定のリソースとの判定を返します このチェック処理でtrueが返却された場合にリソースを再度ダウンロードして入れなおします true: latestResourceVersion &gt; resVer false:
     * latestResourceVersion &le; resVer
     *
     * @param resVer リソースバージョン
     * @return 最新の場合はtrue
     */
     boolean isResourceDownloadNeeded(String resVer) {
        return StringUtils.compareVersions(latestResourceVersion, resVer) > 0;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setDenyModels(String[] denyModels) {
        this.denyModels = denyModels;
    }

    public void setDenyOsVersions(String[] denyOsVersions) {
        this.denyOsVersions = denyOsVersions;
    }

    public void setLatestResourceVersion(String latestResourceVersion) {
        this.latestResourceVersion = latestResourceVersion;
    }

    public void setMinApplicationVersion(String minApplicationVersion) {
        this.minApplicationVersion = minApplicationVersion;
    }

    @Override
    public String toString() {
        return "VersionModel(minApplicationVersion="
                + this.getMinApplicationVersion()
                + ", latestResourceVersion="
                + this.getLatestResourceVersion()
                + ", denyOsVersions="
                + Arrays.deepToString(this.getDenyOsVersions())
                + ", denyModels="
                + Arrays.deepToString(this.getDenyModels())
                + ", context="
                + this.getContext()
                + ")";
    }

    /**
     * Parsed OS version pattern of major, minor and patch parts, each either digits or the
     * wildcard *. Parts are compared as strings, so 04 and 4 differ.
     */
    private static class VersionPattern {
        public VersionPattern(String versionString) {
            this.parse(versionString);
        }

        private void parse(String versionString) {
            // A lone * sets all three parts to wildcards, so matches accepts every version.
            if ("*".equals(versionString)) {
                this.major = "*";
                this.minor = "*";
                this.patch = "*";
                return;
            }
            // Major must be digits, while minor and patch are optional and may be digits or *. A
            // missing part becomes *, so 4.4 becomes 4, 4, * and 5 becomes 5, *, *. A form such as
            // 4.x, or an empty string, fails and throws.
            String pattern = "(\\d+)(\\.(\\d+|\\*))?(\\.(\\d+|\\*))?";
            Matcher ma = Pattern.compile(pattern).matcher(versionString);

            if (!ma.matches()) {
                throw new IllegalArgumentException("versionString format error");
            } else {
                this.major = ma.group(1);
                this.minor = ma.group(3);
                if (this.minor == null) {
                    this.minor = "*";
                }

                this.patch = ma.group(5);
                if (this.patch == null) {
                    this.patch = "*";
                }
            }
        }

        public boolean matches(String systemVersionString) {
            if ("*".equals(this.major)) return true;
            // The device version must be major.minor with an optional patch. A string not in that
            // form, such as a lone 10, is treated as a match and so counts as denied.
            Matcher ma = Pattern.compile("(\\d+)\\.(\\d+)(\\.(\\d+))?").matcher(systemVersionString);

            if (!ma.matches()) {
                return true;
            }
            String major = ma.group(1);
            String minor = ma.group(2);
            String patch = ma.group(4);
            if (!this.major.equals(major)) {
                return false;
            } else if ("*".equals(this.minor)) {
                return true;
            } else if (!this.minor.equals(minor)) {
                return false;
            } else if ("*".equals(this.patch)) {
                return true;
            } else if (!this.patch.equals(patch)) {
                return false;
            }

            return true;
        }

        /**
         * Set only by parse and never null after construction, because missing parts become *.
         */
        String major;
        String minor;
        String patch;
    }
}
