/*
 * Persists app settings and flags as string key/value rows, one Property per key, through the DAO
 * returned by ServiceContainer's getPositionDao. Apart from the two effective-period getters, each
 * settings accessor funnels into readString, readStringOrDefault or writeString. Booleans are
 * stored as "true"/"false", ints as decimal text, enums by name() or by an encode() integer,
 * symbols by code, indicator lists as comma-joined text, and cookies as Base64 of Java
 * serialization; the "2" credential keys pass through Encryptor. Each call goes to storage with no
 * caching, so a write is visible to the next read, and several parsing getters need their key
 * written first.
 */
package jp.co.alravel.macaron.ark.models;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import app.core.ServiceContainer;
import app.security.Encryptor;
import app.storage.PropertyDao;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.ChartDisplayType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import jp.co.alravel.macaron.ark.enums.STProductDetailChartType;
import jp.co.alravel.macaron.ark.enums.STProductListShowType;
import jp.co.alravel.macaron.ark.enums.TechnicalCategoryType;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * A Property is one stored row: key names the setting and value holds its text form. The static
 * methods act on the whole store, while the instance members only carry and compare one row.
 */
public class Property extends BaseModel {

    /**
     * Pins the serialized form of this class, so instances written under this value can be read
     * back only while it stays unchanged.
     */
    private static final long serialVersionUID = -6424402808282884704L;

    /**
     * Lookup key of the row, composed by the static accessors, e.g. "isLogin", or "drawLineModel_"
     * followed by two parts.
     */
    private String key;
    /**
     * Text form of the setting; it can be null on a row built without setValue, and the readers
     * pass that null through as is.
     */
    private String value;

    /**
     * Only the exact lowercase text "true" gives true. A missing row (read as ""), a null value,
     * "TRUE" or "1" all give false, so an unset flag reads as false.
     */
    private static boolean readBoolean(String key) {
        String value = readString(key);
        return "true".equals(value);
    }

    /**
     * Read through readBoolean, so it is false until the text "true" is stored under
     * "canForceInformationRequest".
     */
    public static boolean canForceInformationRequest() { return readBoolean("canForceInformationRequest"); }

    /**
     * Parses the stored text as a signed decimal int, e.g. "3" gives 3. A missing row gives "" and
     * a null value gives null; Integer.parseInt throws NumberFormatException for both, and for
     * text like "3.0", so the key must be written by writeInt first.
     */
    private static Integer readInt(String key) {
        String value = readString(key);
        return Integer.parseInt(value);
    }

    /**
     * Fetches the row on every call. A missing row becomes "" so callers can parse without a null
     * check, but a present row returns its value unchanged, null included.
     */
    private static String readString(String key) {
        Property data = ServiceContainer.getInstance().getPositionDao().findByKey(key);
        return (data == null) ? "" : data.getValue();
    }

    /**
     * Differs from readString only in the fallback: defaultVal is used just when no row exists. A
     * stored empty string or null value is returned as is, so writing "" does not bring the
     * default back.
     */
    private static String readStringOrDefault(String key, String defaultVal) {
        Property data = ServiceContainer.getInstance().getPositionDao().findByKey(key);
        return (data == null) ? defaultVal : data.getValue();
    }

    /**
     * Boolean.toString yields exactly "true" or "false", the two texts readBoolean tells apart.
     */
    private static void writeBoolean(String key, boolean value) {
        writeString(key, Boolean.toString(value));
    }

    /**
     * value must not be null, since toString on it throws NullPointerException before anything is
     * written; the decimal text is what readInt parses back.
     */
    private static void writeInt(String key, Integer value) {
        writeString(key, value.toString());
    }

    /**
     * Upserts a row: it looks up the existing Property for key and reuses it, so save acts on that
     * row, and only when none is found does it build a new one with the key set. The value is set
     * in both cases and then saved.
     */
    private static void writeString(String key, String value) {
        PropertyDao dao = ServiceContainer.getInstance().getPositionDao();
        Property data = dao.findByKey(key);
        if (data == null) {
            data = new Property();
            data.setKey(key);
        }
        data.setValue(value);
        dao.save(data);
    }


    /**
     * Reads the legacy plain key; the encrypted counterpart lives under "accountId2", and neither
     * key is copied to the other here.
     */
    @Deprecated
    public static String getAccountId() {
        return readString("accountId");
    }

    /**
     * Reverses setAccountId2: the stored text is passed to Encryptor.decrypt with the context from
     * ServiceContainer, so this value is meant to be read through this method, not through
     * readString.
     */
    public static String getAccountId2() {
        return Encryptor.decrypt(ServiceContainer.getInstance().getContext(), readString("accountId2"));
    }

    /**
     * With no row, AppMode.EX's name is used, so reads before any setAppMode give EX; a stored
     * name that matches no constant makes valueOf throw IllegalArgumentException.
     */
    public static AppMode getAppMode() {
        return AppMode.valueOf(readStringOrDefault("appMode", AppMode.EX.name()));
    }

    /**
     * Unlike getAppMode there is no default: with no row, valueOf("") throws
     * IllegalArgumentException, so setAppTheme must run before the first read.
     */
    public static AppTheme getAppTheme() {
        return AppTheme.valueOf(readString("appTheme"));
    }

    /**
     * Stored by name in setBarPresentationType; the text must match a constant name exactly,
     * including case.
     */
    public static BarPresentationType getBarPresentationType() {
        String val = readString("chartBarPresentationType");
        return BarPresentationType.valueOf(val);
    }

    /**
     * The four numbered chart slots each keep their own bar interval and symbol under keys like
     * "chart1BarType" and "chart1Symbol"; the slots share no keys, so changing slot 2 leaves slot
     * 1 untouched.
     */
    public static AbstractTimeDataset.Interval getChart1BarType() {
        String val = readString("chart1BarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    /**
     * The symbol is stored as its code and resolved back through Symbol.findByCode on every read.
     */
    public static Symbol getChart1Symbol() {
        return Symbol.findByCode(readString("chart1Symbol"));
    }

    public static AbstractTimeDataset.Interval getChart2BarType() {
        String val = readString("chart2BarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    public static Symbol getChart2Symbol() {
        return Symbol.findByCode(readString("chart2Symbol"));
    }

    public static AbstractTimeDataset.Interval getChart3BarType() {
        String val = readString("chart3BarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    public static Symbol getChart3Symbol() {
        return Symbol.findByCode(readString("chart3Symbol"));
    }

    public static AbstractTimeDataset.Interval getChart4BarType() {
        String val = readString("chart4BarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    public static Symbol getChart4Symbol() {
        return Symbol.findByCode(readString("chart4Symbol"));
    }

    /**
     * A separate key from the numbered slots and from the "chartCommon" keys below; each is read
     * on its own.
     */
    public static AbstractTimeDataset.Interval getChartBarType() {
        String val = readString("chartBarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    public static BidAskType getChartBidAskType() {
        String val = readString("chartBidAskType");
        return BidAskType.valueOf(val);
    }

    /**
     * The "chartCommon" keys form their own set, bar type, bid/ask side and symbol, stored by name
     * or code like the per-slot keys.
     */
    public static AbstractTimeDataset.Interval getChartCommonBarType() {
        String val = readString("chartCommonBarType");
        return AbstractTimeDataset.Interval.valueOf(val);
    }

    public static BidAskType getChartCommonBidAskType() {
        String val = readString("chartCommonBidAskType");
        return BidAskType.valueOf(val);
    }

    public static Symbol getChartCommonSymbol() {
        return Symbol.findByCode(readString("chartCommonSymbol"));
    }

    /**
     * Stored as the integer from ChartDisplayType.encode() and mapped back by
     * ChartDisplayType.valueOf(int), so the two must stay inverse; readInt throws if the key was
     * never written.
     */
    public static ChartDisplayType getChartDisplayType() {
        Integer val = readInt("chartDisplayType");
        return ChartDisplayType.valueOf(val.intValue());
    }

    /**
     * Splits the text saved by setChartMainIndicatorList on commas and maps each piece by name,
     * keeping order: text "X,Y" for constants named X and Y gives [X, Y]. Pieces are not trimmed,
     * so " Y" does not match, and a trailing comma is dropped by split. With no row, "" splits
     * into one empty piece and valueOf("") throws IllegalArgumentException.
     */
    public static List<IndicatorType> getChartMainIndicatorList() {
        List<IndicatorType> ret = new ArrayList<IndicatorType>();
        String val = readString("chartMainIndicatorList");
        String[] temp = val.split(",");
        for (String s : temp) {
            ret.add(IndicatorType.valueOf(s));
        }
        return ret;
    }

    /**
     * Same format and rules as the main indicator list, under its own key.
     */
    public static List<IndicatorType> getChartSubIndicatorList() {
        List<IndicatorType> ret = new ArrayList<IndicatorType>();
        String val = readString("chartSubIndicatorList");
        String[] temp = val.split(",");
        for (String s : temp) {
            ret.add(IndicatorType.valueOf(s));
        }
        return ret;
    }

    /**
     * The key text is "chartTechniclalCategoryType", spelled the same way in
     * setChartTechnicalCategoryType; both must keep that exact string or stored values are no
     * longer found.
     */
    public static TechnicalCategoryType getChartTechnicalCategoryType() {
        Integer val = readInt("chartTechniclalCategoryType");
        return TechnicalCategoryType.valueOf(val.intValue());
    }

    /**
     * Reads no key; it returns the same constant whatever is stored, and this class has no setter
     * for it.
     */
    public static EffectivePeriodType getCloseEffectivePeriodType() {
        // 決済有効期限初期値に「無期限」を設定する
        return EffectivePeriodType.INDEFINITE;
    }

    /**
     * The unchecked cast trusts that the "Cookies" row holds a serialized List of
     * SerializableCookie as written by setCookies; other content fails with ClassCastException at
     * the cast or in the loop.
     */
    @SuppressWarnings("unchecked")
    public static List<HttpCookie> getCookies() {
        String value = readString("Cookies");
        // No row or an empty value returns null rather than an empty list, so callers must check
        // for null; a saved empty list instead comes back as an empty list.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<HttpCookie> cookies = null;
        List<SerializableCookie> sCookies = (List<SerializableCookie>) fromString(value);
        // Each wrapper is unwrapped with getCookie, because java.net.HttpCookie does not implement
        // Serializable and the list is stored through SerializableCookie instead.
        cookies = new ArrayList<HttpCookie>();
        for (SerializableCookie sc : sCookies) {
            cookies.add(sc.getCookie());
        }
        return cookies;
    }

    /**
     * Throws NumberFormatException until setCryptoVersion has stored a number, since readInt
     * supplies no default.
     */
    public static Integer getCryptoVersion() {
        return readInt("cryptoVersion");
    }

    /**
     * The current and old token values are two separate rows with key texts
     * "currentGcmDeviceToken" and "oldGcmDeviceToken"; those texts must stay as they are for
     * stored rows to be found.
     */
    public static String getCurrentFcmDeviceToken() {
        return readString("currentGcmDeviceToken");
    }

    /**
     * Resolved by code through Currency.findByCode on each call; with no row the lookup is given
     * "".
     */
    public static Currency getDefaultCurrency() {
        return Currency.findByCode(readString("defaultCurrency"));
    }

    public static CurrencyPair getDefaultCurrencyPair() {
        return CurrencyPair.findByCode(readString("defaultCurrencyPair"));
    }

    public static Symbol getDefaultOrderSymbol() {
        return Symbol.findByCode(readString("defaultOrderSymbol"));
    }

    public static Symbol getDefaultOtcexSymbol() {
        return Symbol.findByCode(readString("defaultOtcexSymbol"));
    }

    public static Symbol getDefaultOtcfxSymbol() {
        return Symbol.findByCode(readString("defaultOtcfxSymbol"));
    }

    public static Symbol getDefaultSymbol() {
        return Symbol.findByCode(readString("defaultSymbol"));
    }

    /**
     * Builds one key per product and period, e.g. "P1" and "D" give "drawLineModel_P1_D". The
     * parts are joined with underscores and not escaped, so ("a_b", "c") and ("a", "b_c") both
     * give "drawLineModel_a_b_c".
     */
    public static String getDrawLineModel(String productCode, String regionPeriod) {
        return readString("drawLineModel_" + productCode + "_" + regionPeriod);
    }

    /**
     * Reads the plain "lastLoginId" key; the encrypted value under "lastLoginId2" is read only by
     * getLastLoginId2.
     */
    @Deprecated
    public static String getLastLoginId() {
        return readString("lastLoginId");
    }

    /**
     * Decrypts the text that setLastLoginId2 stored after encryption.
     */
    public static String getLastLoginId2() {
        return Encryptor.decrypt(ServiceContainer.getInstance().getContext(), readString("lastLoginId2"));
    }

    @Deprecated
    public static String getLoginId() {
        return readString("loginId");
    }

    /**
     * Passes the "loginId2" text through Encryptor.decrypt, reversing setLoginId2.
     */
    public static String getLoginId2() {
        return Encryptor.decrypt(ServiceContainer.getInstance().getContext(), readString("loginId2"));
    }

    /**
     * The primitive from readBoolean is boxed, so the result is never null; an unset flag gives
     * Boolean.FALSE.
     */
    public static Boolean getLoginIdSave() {
        return readBoolean("isLoginSave");
    }

    /**
     * readStringOrDefault applies "campaign" only when the row is missing; an empty string stored
     * through setMarketingNotificationGroup comes back empty.
     */
    public static String getMarketingNotificationGroup() {
        // Until the user picks a group in the settings, campaign notifications are on.
        return readStringOrDefault("marketingNotificationGroup", "campaign");
    }

    /**
     * Like getCloseEffectivePeriodType, it reads nothing and returns INDEFINITE whatever is
     * stored.
     */
    public static EffectivePeriodType getNewEffectivePeriodType() {
        // 新規有効期限初期値に「無期限」を設定する
        return EffectivePeriodType.INDEFINITE;
    }

    /**
     * Same readInt rule: an unwritten key throws NumberFormatException instead of returning null,
     * despite the boxed return type.
     */
    public static Integer getNotificationVersion() {
        return readInt("notificationVersion");
    }

    public static String getOldFcmDeviceToken() {
        return readString("oldGcmDeviceToken");
    }

    /**
     * Returns the "password" text as written by setPassword, with no Encryptor step; "password2"
     * is a separate row.
     */
    @Deprecated
    public static String getPassword() {
        return readString("password");
    }

    /**
     * Decrypts the text that setPassword2 stored after encryption.
     */
    public static String getPassword2() {
        return Encryptor.decrypt(ServiceContainer.getInstance().getContext(), readString("password2"));
    }

    public static Boolean getPasswordSave() {
        return readBoolean("isPasswordSave");
    }

    /**
     * Mapped from the integer stored by setRateInterval through RateIntervalType's encode and
     * valueOf pair; an unwritten key makes readInt throw.
     */
    public static RateIntervalType getRateInterval() {
        Integer val = readInt("rateInterval");
        return RateIntervalType.valueOf(val.intValue());
    }

    /**
     * Stored by name; the text must equal a TradeType constant name exactly.
     */
    public static TradeType getRateListTradeType() {
        String val = readString("rateListTradeType");
        return TradeType.valueOf(val);
    }

    /**
     * The key text starts with uppercase "ST" and must match setSTProductDetailChartType's key
     * exactly.
     */
    public static STProductDetailChartType getSTProductDetailChartType() {
        String val = readString("STProductDetailChartType");
        return STProductDetailChartType.valueOf(val);
    }

    public static STProductListShowType getSTProductListShowType() {
        String val = readString("STProductListShowType");
        return STProductListShowType.valueOf(val);
    }

    /**
     * Returned as stored; with no row the result is "", not null.
     */
    public static String getUuid() {
        return readString("uuid");
    }

    /**
     * Each is* method from here down is a readBoolean lookup on its own key, so each of these
     * flags reads false until its setter stores true.
     */
    public static boolean isAppsFlyerIsFirstDealing() {
        return readBoolean("appsFlyerIsFirstDealing");
    }

    public static boolean isAppsFlyerIsFirstLogin() {
        return readBoolean("appsFlyerIsFirstLogin");
    }

    public static boolean isBitMatchInformationDisplayed() {
        return readBoolean("isBitMatchInformationDisplayed");
    }

    /**
     * The *IsAgree flags are separate rows from their *Displayed partners; setting one leaves the
     * other as it was.
     */
    public static boolean isBitMatchInformationDisplayedIsAgree() {
        return readBoolean("isBitMatchInformationDisplayedIsAgree");
    }

    public static boolean isChartUseCommonSymbol() {
        return readBoolean("chartUseCommonSymbol");
    }

    public static boolean isCompleteTutorial() {
        return readBoolean("completeTutorial");
    }

    /**
     * The key text is "isEnabledMagnetMode", the same text setEnableMagnetMode writes.
     */
    public static boolean isEnableMagnetMode() {
        return readBoolean("isEnabledMagnetMode");
    }

    public static boolean isExTradeOnlyFlag() {
        return readBoolean("exTradeOnlyFlag");
    }

    /**
     * The key text ends in "Enabled" ("isFifoOrderEnabled"), unlike the method name; isLossCut and
     * isProfit follow the same pattern.
     */
    public static boolean isFifoOrder() {
        return readBoolean("isFifoOrderEnabled");
    }

    /**
     * The key text is just "registrationAccount", shared with the matching setter below.
     */
    public static boolean isFirebaseUserPropertyRegistrationAccount() {
        return readBoolean("registrationAccount");
    }

    public static boolean isFixYAxis() {
        return readBoolean("chartFixYAxis");
    }

    /**
     * Stored under "isLogin", which setIsLogin writes.
     */
    public static boolean isLogin() {
        return readBoolean("isLogin");
    }

    public static boolean isLossCut() {
        return readBoolean("isLossCutEnabled");
    }

    public static boolean isMultiFactorAuthentication() {
        return readBoolean("isMultiFactorAuthentication");
    }

    public static boolean isProfit() {
        return readBoolean("isProfitEnabled");
    }

    /**
     * The six push flags cover three modes, each with a sound and a vibration flag, every one on
     * its own key and false until set.
     */
    public static boolean isPushReceiveMannerModeSound() {
        return readBoolean("isPushReceiveMannerModeSound");
    }

    public static boolean isPushReceiveMannerModeVibration() {
        return readBoolean("isPushReceiveMannerModeVibration");
    }

    public static boolean isPushReceiveNormalModeSound() {
        return readBoolean("isPushReceiveNormalModeSound");
    }

    public static boolean isPushReceiveNormalModeVibration() {
        return readBoolean("isPushReceiveNormalModeVibration");
    }

    public static boolean isPushReceiveSilentModeSound() {
        return readBoolean("isPushReceiveSilentModeSound");
    }

    public static boolean isPushReceiveSilentModeVibration() {
        return readBoolean("isPushReceiveSilentModeVibration");
    }

    /**
     * The seven reproIsFirst* flags are independent rows, one per event named in the key.
     */
    public static boolean isReproIsFirstDealing() {
        return readBoolean("reproIsFirstDealing");
    }

    public static boolean isReproIsFirstExMode() {
        return readBoolean("reproIsFirstExMode");
    }

    public static boolean isReproIsFirstExOrder() {
        return readBoolean("reproIsFirstExOrder");
    }

    public static boolean isReproIsFirstFxOrder() {
        return readBoolean("reproIsFirstFxOrder");
    }

    public static boolean isReproIsFirstLogin() {
        return readBoolean("reproIsFirstLogin");
    }

    public static boolean isReproIsFirstSpeedTrade() {
        return readBoolean("reproIsFirstSpeedTrade");
    }

    public static boolean isReproIsFirstStMode() {
        return readBoolean("reproIsFirstStMode");
    }

    public static boolean isSTFirstLoginCelebrateAnimationPlayed() {
        return readBoolean("STFirstLoginCelebrateAnimationPlayed");
    }

    /**
     * The method name says "Oder" but the key text is "STFirstOrderBuy", the same key
     * setSTFirstOderBuy writes.
     */
    public static boolean isSTFirstOderBuy() {
        return readBoolean("STFirstOrderBuy");
    }

    public static boolean isSTModeInformationDisplayed() {
        return readBoolean("STModeInformationDisplayed");
    }

    /**
     * These chart display flags carry a "chart" prefix in their key texts (e.g.
     * "chartShowDataWindow") that the method names drop.
     */
    public static boolean isShowDataWindow() {
        return readBoolean("chartShowDataWindow");
    }

    public static boolean isShowHSlider() {
        return readBoolean("chartShowHSlider");
    }

    public static boolean isShowVSlider() {
        return readBoolean("chartShowVSlider");
    }

    public static boolean isSliderSnapValue() {
        return readBoolean("chartSliderSnapValue");
    }

    public static boolean isSlippageEnabled() {
        return readBoolean("isSlippageEnabled");
    }

    public static boolean isSpeedChartTradeInformationDisplayed() {
        return readBoolean("isSpeedChartTradeInformationDisplayed");
    }

    public static boolean isSpeedChartTradeInformationDisplayedIsAgree() {
        return readBoolean("isSpeedChartTradeInformationDisplayedIsAgree");
    }

    public static boolean isSpeedTradeInformationDisplayed() {
        return readBoolean("isSpeedTradeInformationDisplayed");
    }

    public static boolean isSpeedTradeInformationDisplayedIsAgree() {
        return readBoolean("isSpeedTradeInformationDisplayedIsAgree");
    }

    public static boolean isStreamingBitMatchInformationDisplayed() {
        return readBoolean("isStreamingBitMatchInformationDisplayed");
    }

    public static boolean isStreamingBitMatchInformationDisplayedIsAgree() {
        return readBoolean("isStreamingBitMatchInformationDisplayedIsAgree");
    }

    public static boolean isStreamingInformationDisplayed() {
        return readBoolean("isStreamingInformationDisplayed");
    }

    public static boolean isStreamingInformationDisplayedIsAgree() {
        return readBoolean("isStreamingInformationDisplayedIsAgree");
    }

    public static boolean isTermsOfUseDisplayed() {
        return readBoolean("isTermsOfUseDisplayed");
    }

    public static boolean isTradeInformationDisplayedIsAgree() {
        return readBoolean("isTradeInformationDisplayedIsAgree");
    }

    public static boolean isVisibleChartPanelOnRateList() {
        return readBoolean("isVisibleChartPanelOnRateList");
    }

    public static boolean isVisibleChartPanelOnSeldaRex() {
        return readBoolean("isVisibleChartPanelOnSeldaRex");
    }

    public static boolean isVisibleChartPanelOnTradeReference() {
        return readBoolean("isVisibleChartPanelOnTradeReference");
    }

    /**
     * Writes the legacy plain key only; getAccountId2 does not see this value.
     */
    @Deprecated
    public static void setAccountId(String value) {
        writeString("accountId", value);
    }

    /**
     * Encrypts with the context from ServiceContainer before writeString, so the row holds only
     * the Encryptor output and getAccountId2 is needed to read it back.
     */
    public static void setAccountId2(String value) {
        value = Encryptor.encrypt(ServiceContainer.getInstance().getContext(), value);
        writeString("accountId2", value);
    }

    /**
     * Stored by name(); a null value throws NullPointerException before any write.
     */
    public static void setAppMode(AppMode value) {
        writeString("appMode", value.name());
    }

    public static void setAppTheme(AppTheme value) {
        writeString("appTheme", value.name());
    }

    /**
     * Each boolean setter from here down overwrites its row with "true" or "false" through
     * writeBoolean.
     */
    public static void setAppsFlyerIsFirstDealing(boolean value) {
        writeBoolean("appsFlyerIsFirstDealing", value);
    }

    public static void setAppsFlyerIsFirstLogin(boolean value) {
        writeBoolean("appsFlyerIsFirstLogin", value);
    }

    public static void setBarPresentationType(BarPresentationType value) {
        writeString("chartBarPresentationType", value.name());
    }

    public static void setBitMatchInformationDisplayed(boolean value) {
        writeBoolean("isBitMatchInformationDisplayed", value);
    }

    public static void setBitMatchInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isBitMatchInformationDisplayedIsAgree", value);
    }

    /**
     * Pairs with getChart1BarType: name() on write, valueOf on read.
     */
    public static void setChart1BarType(AbstractTimeDataset.Interval value) {
        writeString("chart1BarType", value.name());
    }

    /**
     * Stores getCode(); reading resolves that code through Symbol.findByCode.
     */
    public static void setChart1Symbol(Symbol value) {
        writeString("chart1Symbol", value.getCode());
    }

    public static void setChart2BarType(AbstractTimeDataset.Interval value) {
        writeString("chart2BarType", value.name());
    }

    public static void setChart2Symbol(Symbol value) {
        writeString("chart2Symbol", value.getCode());
    }

    public static void setChart3BarType(AbstractTimeDataset.Interval value) {
        writeString("chart3BarType", value.name());
    }

    public static void setChart3Symbol(Symbol value) {
        writeString("chart3Symbol", value.getCode());
    }

    public static void setChart4BarType(AbstractTimeDataset.Interval value) {
        writeString("chart4BarType", value.name());
    }

    public static void setChart4Symbol(Symbol value) {
        writeString("chart4Symbol", value.getCode());
    }

    public static void setChartBarType(AbstractTimeDataset.Interval value) {
        writeString("chartBarType", value.name());
    }

    public static void setChartBidAskType(BidAskType value) {
        writeString("chartBidAskType", value.name());
    }

    public static void setChartCommonBarType(AbstractTimeDataset.Interval value) {
        writeString("chartCommonBarType", value.name());
    }

    public static void setChartCommonBidAskType(BidAskType value) {
        writeString("chartCommonBidAskType", value.name());
    }

    public static void setChartCommonSymbol(Symbol value) {
        writeString("chartCommonSymbol", value.getCode());
    }

    /**
     * Stores the integer from encode() as decimal text; getChartDisplayType parses it and maps it
     * back.
     */
    public static void setChartDisplayType(ChartDisplayType value) {
        writeInt("chartDisplayType", value.encode());
    }

    /**
     * TextUtils.join writes each element's toString separated by commas, so the getter's split and
     * valueOf round-trip only while those strings are the constant names. An empty list is stored
     * as "", which the getter splits into one empty piece and rejects.
     */
    public static void setChartMainIndicatorList(List<IndicatorType> value) {
        writeString("chartMainIndicatorList", TextUtils.join(",", value));
    }

    public static void setChartSubIndicatorList(List<IndicatorType> value) {
        writeString("chartSubIndicatorList", TextUtils.join(",", value));
    }

    /**
     * Writes the same "chartTechniclalCategoryType" key that getChartTechnicalCategoryType reads.
     */
    public static void setChartTechnicalCategoryType(TechnicalCategoryType value) {
        writeInt("chartTechniclalCategoryType", value.encode());
    }

    public static void setChartUseCommonSymbol(boolean value) {
        writeBoolean("chartUseCommonSymbol", value);
    }

    public static void setCompleteTutorial(boolean value) {
        writeBoolean("completeTutorial", value);
    }

    /**
     * Wraps each HttpCookie in SerializableCookie, serializes the ArrayList (itself Serializable,
     * so the cast holds) and stores the Base64 text under "Cookies". The new list replaces the old
     * one whole; a null list throws NullPointerException in the loop before any write.
     */
    public static void setCookies(List<HttpCookie> value) {
        List<SerializableCookie> vCookies = new ArrayList<SerializableCookie>();
        for (HttpCookie cookie : value) {
            vCookies.add(new SerializableCookie(cookie));
        }
        writeString("Cookies", toString((Serializable) vCookies));
    }

    /**
     * value must be non-null, since writeInt calls toString on it.
     */
    public static void setCryptoVersion(Integer value) {
        writeInt("cryptoVersion", value);
    }

    public static void setCurrentFcmDeviceToken(String value) {
        writeString("currentGcmDeviceToken", value);
    }

    public static void setDefaultOrderSymbol(Symbol value) {
        writeString("defaultOrderSymbol", value.getCode());
    }

    /**
     * Uses the same composite key as getDrawLineModel, so both calls must pass identical
     * productCode and regionPeriod text.
     */
    public static void setDrawLineModel(String productCode, String regionPeriod, String value) {
        writeString("drawLineModel_" + productCode + "_" + regionPeriod, value);
    }

    public static void setEnableMagnetMode(boolean value) {
        writeBoolean("isEnabledMagnetMode", value);
    }

    public static void setExTradeOnlyFlag(boolean value) {
        writeBoolean("exTradeOnlyFlag", value);
    }

    public static void setFifoOrder(boolean value) {
        writeBoolean("isFifoOrderEnabled", value);
    }

    public static void setFirebaseUserPropertyRegistrationAccount(boolean value) {
        writeBoolean("registrationAccount", value);
    }

    public static void setFixYAxis(boolean value) {
        writeBoolean("chartFixYAxis", value);
    }

    public static void setIsLogin(boolean value) {
        writeBoolean("isLogin", value);
    }

    @Deprecated
    public static void setLastLoginId(String value) {
        writeString("lastLoginId", value);
    }

    /**
     * Encrypts before storing, like the other *2 setters, so only getLastLoginId2 reads it back as
     * plain text.
     */
    public static void setLastLoginId2(String value) {
        value = Encryptor.encrypt(ServiceContainer.getInstance().getContext(), value);
        writeString("lastLoginId2", value);
    }

    @Deprecated
    public static void setLoginId(String value) {
        writeString("loginId", value);
    }

    public static void setLoginId2(String value) {
        value = Encryptor.encrypt(ServiceContainer.getInstance().getContext(), value);
        writeString("loginId2", value);
    }

    public static void setLoginIdSave(boolean value) {
        writeBoolean("isLoginSave", value);
    }

    public static void setLossCut(boolean value) {
        writeBoolean("isLossCutEnabled", value);
    }

    /**
     * Storing any value, even "", stops getMarketingNotificationGroup from falling back to
     * "campaign".
     */
    public static void setMarketingNotificationGroup(String value) {
        writeString("marketingNotificationGroup", value);
    }

    public static void setMultiFactorAuthentication(boolean value) {
        writeBoolean("isMultiFactorAuthentication", value);
    }

    public static void setNotificationVersion(Integer value) {
        writeInt("notificationVersion", value);
    }

    public static void setOldFcmDeviceToken(String value) {
        writeString("oldGcmDeviceToken", value);
    }

    /**
     * Writes the text unchanged under "password"; setPassword2 is the encrypted counterpart.
     */
    @Deprecated
    public static void setPassword(String value) {
        writeString("password", value);
    }

    public static void setPassword2(String value) {
        value = Encryptor.encrypt(ServiceContainer.getInstance().getContext(), value);
        writeString("password2", value);
    }

    public static void setPasswordSave(boolean value) {
        writeBoolean("isPasswordSave", value);
    }

    public static void setProfit(boolean value) {
        writeBoolean("isProfitEnabled", value);
    }

    public static void setPushReceiveMannerModeSound(boolean value) {
        writeBoolean("isPushReceiveMannerModeSound", value);
    }

    public static void setPushReceiveMannerModeVibration(boolean value) {
        writeBoolean("isPushReceiveMannerModeVibration", value);
    }

    public static void setPushReceiveNormalModeSound(boolean value) {
        writeBoolean("isPushReceiveNormalModeSound", value);
    }

    public static void setPushReceiveNormalModeVibration(boolean value) {
        writeBoolean("isPushReceiveNormalModeVibration", value);
    }

    public static void setPushReceiveSilentModeSound(boolean value) {
        writeBoolean("isPushReceiveSilentModeSound", value);
    }

    public static void setPushReceiveSilentModeVibration(boolean value) {
        writeBoolean("isPushReceiveSilentModeVibration", value);
    }

    /**
     * Stores encode() as decimal text for getRateInterval to parse.
     */
    public static void setRateInterval(RateIntervalType value) {
        writeInt("rateInterval", value.encode());
    }

    public static void setRateListTradeType(TradeType value) {
        writeString("rateListTradeType", value.name());
    }

    public static void setReproIsFirstDealing(boolean value) {
        writeBoolean("reproIsFirstDealing", value);
    }

    public static void setReproIsFirstExMode(boolean value) {
        writeBoolean("reproIsFirstExMode", value);
    }

    public static void setReproIsFirstExOrder(boolean value) {
        writeBoolean("reproIsFirstExOrder", value);
    }

    public static void setReproIsFirstFxOrder(boolean value) {
        writeBoolean("reproIsFirstFxOrder", value);
    }

    public static void setReproIsFirstLogin(boolean value) {
        writeBoolean("reproIsFirstLogin", value);
    }

    public static void setReproIsFirstSpeedTrade(boolean value) {
        writeBoolean("reproIsFirstSpeedTrade", value);
    }

    public static void setReproIsFirstStMode(boolean value) {
        writeBoolean("reproIsFirstStMode", value);
    }

    public static void setSTFirstLoginCelebrateAnimationPlayed(boolean value) {
        writeBoolean("STFirstLoginCelebrateAnimationPlayed", value);
    }

    /**
     * Writes "STFirstOrderBuy", the key isSTFirstOderBuy reads.
     */
    public static void setSTFirstOderBuy(boolean value) {
        writeBoolean("STFirstOrderBuy", value);
    }

    public static void setSTModeInformationDisplayed(boolean value) {
        writeBoolean("STModeInformationDisplayed", value);
    }

    public static void setSTProductDetailChartType(STProductDetailChartType value) {
        writeString("STProductDetailChartType", value.name());
    }

    public static void setSTProductListShowType(STProductListShowType value) {
        writeString("STProductListShowType", value.name());
    }

    public static void setShowDataWindow(boolean value) {
        writeBoolean("chartShowDataWindow", value);
    }

    public static void setShowHSlider(boolean value) {
        writeBoolean("chartShowHSlider", value);
    }

    public static void setShowVSlider(boolean value) {
        writeBoolean("chartShowVSlider", value);
    }

    public static void setSliderSnapValue(boolean value) {
        writeBoolean("chartSliderSnapValue", value);
    }

    public static void setSlippageEnabled(boolean value) {
        writeBoolean("isSlippageEnabled", value);
    }

    public static void setSpeedChartTradeInformationDisplayed(boolean value) {
        writeBoolean("isSpeedChartTradeInformationDisplayed", value);
    }

    public static void setSpeedChartTradeInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isSpeedChartTradeInformationDisplayedIsAgree", value);
    }

    public static void setSpeedTradeInformationDisplayed(boolean value) {
        writeBoolean("isSpeedTradeInformationDisplayed", value);
    }

    public static void setSpeedTradeInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isSpeedTradeInformationDisplayedIsAgree", value);
    }

    public static void setStreamingBitMatchInformationDisplayed(boolean value) {
        writeBoolean("isStreamingBitMatchInformationDisplayed", value);
    }

    public static void setStreamingBitMatchInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isStreamingBitMatchInformationDisplayedIsAgree", value);
    }

    public static void setStreamingInformationDisplayed(boolean value) {
        writeBoolean("isStreamingInformationDisplayed", value);
    }

    public static void setStreamingInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isStreamingInformationDisplayedIsAgree", value);
    }

    public static void setTermsOfUseDisplayed(boolean value) {
        writeBoolean("isTermsOfUseDisplayed", value);
    }

    public static void setTradeInformationDisplayedIsAgree(boolean value) {
        writeBoolean("isTradeInformationDisplayedIsAgree", value);
    }

    /**
     * Stored as given, with no format check.
     */
    public static void setUuid(String value) {
        writeString("uuid", value);
    }

    public static void setVisibleChartPanelOnRateList(boolean value) {
        writeBoolean("isVisibleChartPanelOnRateList", value);
    }

    public static void setVisibleChartPanelOnSeldaRex(boolean value) {
        writeBoolean("isVisibleChartPanelOnSeldaRex", value);
    }

    public static void setVisibleChartPanelOnTradeReference(boolean value) {
        writeBoolean("isVisibleChartPanelOnTradeReference", value);
    }

    /**
     * Reverses toString(Serializable): the Base64 text is decoded, line breaks included, and read
     * back as one Java object. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException; I/O and unknown-class failures are rethrown as a RuntimeException
     * that carries no cause.
     */
    public static Object fromString(String str) {
        Object object = null;
        byte[] buf = Base64.decode(str, Base64.DEFAULT);

        // デシリアライズ
        try {
            final ByteArrayInputStream baos = new ByteArrayInputStream(buf);
            // Reads the single object that toString wrote; each class named in the data must be
            // loadable, or ClassNotFoundException is raised and turned into RuntimeException.
            final ObjectInputStream ois = new ObjectInputStream(baos);
            object = ois.readObject();
            ois.close();
        } catch (IOException e) {
            throw new RuntimeException();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException();
        }
        return object;
    }

    /**
     * A static overload that takes an argument, distinct from the instance toString() below. It
     * serializes the object into memory and Base64-encodes the bytes with DEFAULT flags, which
     * wrap the output in lines that fromString accepts.
     */
    public static String toString(Serializable serializableObject) {
        byte[] buf = null;

        // シリアライズ
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(serializableObject);
            // Closing flushes the object stream, so the byte array holds the complete serialized
            // data before toByteArray reads it.
            oos.close();
            buf = baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException();
        }
        return Base64.encodeToString(buf, Base64.DEFAULT);
    }

    /**
     * Lets equals reject a subclass that narrows canEqual, keeping equality symmetric between this
     * class and its subclasses.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof Property;
    }

    /**
     * Two rows are equal when key and value both match, with null equal only to null; only these
     * two fields are compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Property)) return false;
        final Property other = (Property) o;
        // Asks the other object as well, so a subclass that overrides canEqual can refuse equality
        // from either side.
        if (!other.canEqual((Object) this)) return false;
        final Object this$key = this.getKey();
        final Object other$key = other.getKey();
        if (this$key == null ? other$key != null : !this$key.equals(other$key)) return false;
        final Object this$value = this.getValue();
        final Object other$value = other.getValue();
        if (this$value == null ? other$value != null : !this$value.equals(other$value)) return false;
        return true;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Mixes key then value with multiplier 59, using 43 for null; with both null the result is
     * (1*59+43)*59+43 = 6061. It uses the same two fields as equals, so equal rows hash alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $key = this.getKey();
        result = result * PRIME + ($key == null ? 43 : $key.hashCode());
        final Object $value = this.getValue();
        result = result * PRIME + ($value == null ? 43 : $value.hashCode());
        return result;
    }

    /**
     * Changes only this object; writeString persists a row by calling save after setting the
     * value.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prints key and value exactly as stored, e.g. Property(key=isLogin, value=true).
     */
    @Override
    public String toString() {
        return "Property(key=" + this.getKey() + ", value=" + this.getValue() + ")";
    }
}
