/*
 * Shared application constants: view alpha values, a user-agent string, small BigDecimal numbers,
 * and two long values read from integer resources.
 */
package jp.co.alravel.macaron.ark.utils;

import java.math.BigDecimal;

import resources.ResourceIds;

/**
 * アプリ共通定数
 * 
 */
@SuppressWarnings("nls")
public class AppConstants {

  public static final Float OPAQUE_ALPHA = 1.0f;
  public static final Float DIMMED_ALPHA = 0.7f;

  /**
   * ユーザエージェント文字列。<br>
   * Android標準のユーザエージェント文字列に独自の識別子を付加したもの。
   */
  public static final String USER_AGENT = System.getProperty("http.agent")
      + " sampleapp";

  /** 数値1 */
  public static final BigDecimal ONE = new BigDecimal(1);

  /** 数値2 */
  public static final BigDecimal TWO = new BigDecimal(2);

  /** 数値100 */
  public static final BigDecimal HUNDRED = new BigDecimal(100);

  /**
   * Both values are read once, when the class is initialized, so AppUtils resources must be
   * available the first time this class is touched.
   */
  public static final long CONFIG_LONG_FIRST = AppUtils.getAppResources().getInteger(ResourceIds.primaryResId);

  public static final long CONFIG_LONG_SECOND = AppUtils.getAppResources().getInteger(ResourceIds.secondaryResId);
}
