/*
 * Gathers independent string helpers: version comparison, HTML and escape handling, null handling,
 * placeholder substitution, number formatting and parsing, date and time checks, resource lookup
 * and JSON array conversion. isValidTime and isValidDate share isNullOrEmpty and isAllDigits for
 * their length and digit checks before parsing. getResourceString prefers a value from
 * ResourceFile's string table over the packaged resource.
 */
package jp.co.alravel.macaron.ark.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import jp.co.alravel.macaron.ark.models.ResourceFile;
import app.core.ServiceContainer;

/** 文字列操作のユーティリティクラスです。 */
public class StringUtils {

  /**
   * 指定されたバージョン文字列を比較し、示されたとおりの整数を返します。
   *
   * <p>バージョン文字列は、XXXX.YYYY.ZZZZのような形式を想定します。
   * バージョン比較は各要素の数値の大小の比較となります。
   * 例えば、「1.2.3」と「1.11.2」は「1,11」が大きいので、「1.11.2」の方がバージョンが新しいとみなします。
   * （文字列の比較だと「1」と「1」が同じで、「2」・「11」の比較になるため大小判定が上手くいきません）
   *
   * @param v1 v1
   * @param v2 v2
   * @return v1 < v2 の場合-1、v1 == v2 の場合0、v1 > v2 の場合は1 を返します。
   */
  public static int compareVersions(String v1, String v2) {
    // どちらかでもversionがない場合は、比較しない。（便宜上0を返す）
    if (v1 == null || v2 == null) {
      // A caller therefore cannot tell a missing version from an equal one.
      return 0;
    }
    String[] version1 = v1.split("\\.");
    String[] version2 = v2.split("\\.");
    // "1.2"などと、長さが違う場合、便宜上辞書順。
    if (version1.length != version2.length) {
      // Example: "1.2" against "1.2.0" returns -2, the length difference from String.compareTo, so
      // this path can give values other than -1, 0 or 1.
      return v1.compareTo(v2);
    }

    try {
      // A part that is not an integer, such as "beta", throws NumberFormatException and falls back
      // to the string comparison.
      for (int i = 0; i < version1.length; i++) {
        // Example: "1.2.3" against "1.11.2": 1 equals 1, then 2 is less than 11, so -1 is returned
        // before the third part is read.
        int n1 = Integer.valueOf(version1[i]);
        int n2 = Integer.valueOf(version2[i]);
        if (n1 > n2) {
          return 1;
        } else if (n1 < n2) {
          return -1;
        }
      }
    } catch (NumberFormatException e) {
      // 数値でない要素がある場合、便宜上辞書順
      return v1.compareTo(v2);
    }

    // Reached only when every part is numerically equal, e.g. "1.02" and "1.2", which both parse
    // to 1 and 2.
    return 0;
  }

  /**
   * レイブルHTML文字列の「&lt;br&gt;」タグを改行に置き換えます。
   */
  public static String replaceBrTagsWithNewline(String labelHtml) {
    // Matches <br>, <BR> and forms with whitespace before the slash such as <br />; <br/> with no
    // whitespace is not matched and stays in the text.
    return labelHtml.replaceAll("<[Bb][Rr](\\s+\\/)?>", "\n");
  }

  /**
   * 文字列内の改行エスケープ文字の出現を改行に置き換えます。
   */
  public static String unescapeNewlines(String fromServerValue) {
    // 「\n」というエスケープを改行に置き換えます（改行コード"\n"は置換対象外です）
    return fromServerValue.replace("\\n", "\n");
  }

  /**
   * nullを空文字に変換します。
   *
   * @param num 文字列
   * @return 引数の文字列（引数がNULLの場合はEmpty）
   */
  @NonNull
  public static String nullToEmpty(String num) {
    // Passing "" as the default means the result is never null, even though nullToDefault is
    // marked @Nullable.
    return nullToDefault(num, "");
  }

  /**
   * nullをデフォルト値に変換します。
   *
   * @param num 文字列
   * @param def Nullの場合に使うデフォルト値
   * @return 引数の文字列（引数がNULLの場合はdef）
   */
  @Nullable
  private static String nullToDefault(String num, String def) {
    if (num == null) {
      return def;
    }
    return num;
  }

  /**
   * 文字列比較を行います（Null安全版）
   *
   * @param text1 文字列1
   * @param text2 文字列2
   * @return 同じであればtrue
   */
  public static boolean equalsNullSafe(String text1, String text2) {
    // Two nulls count as equal; null against any non-null string gives false.
    return (text1 == null ? (text2 == null) : text1.equals(text2));
  }

  /**
   * 文字列の"プレースホルダ"を置換します。
   *
   * @param text 元のテキスト
   * @param replacement 置換後のテキスト
   * @return 置換後のテキスト
   */
  public static String replacePlaceholder(String text, String replacement) {

    String replace = replacement;
    // A null replacement becomes empty, so "Total: %@" with null gives "Total: ".
    if (replacement == null) {
      replace = "";
    }

    // String.replace swaps every occurrence, e.g. "%@ of %@" with "3" gives "3 of 3"; text without
    // the token comes back as it is, and a null text throws NullPointerException.
    if (text.contains("%@")) {
      return text.replace("%@", replace);
    }
    return text;
  }


  /**
   * 数値を桁区切りの表示用文字列にフォーマットします。
   * 小数部が0の場合は小数点以下を表示しません。 (例: 1234567→"1,234,567", 1234567.89→"1,234,567.89" )
   *
   * @param value 表示用数値
   * @return 表示用の文字列
   */
  public static String formatDecimal(BigDecimal value) {
    // With a null fallback, a null value is not caught and throws NullPointerException at
    // value.subtract.
    return formatDecimalWithFallback(value, false, null);
  }

  /**
   * 数値を桁区切りの表示用文字列にフォーマットします。
   * 小数部が0の場合は小数点以下を表示しませんが、第2引数を使い、意図的に小数位も表示するようにできます。
   * また、第3引数のテキストを数値がNUllの場合にfallbackとして適用することができます。 (例: TextViewへの表示用など）
   *
   * @param value 数値
   * @param showFracion 小数位表示
   * @param fallback 固定値
   * @return 表示用の文字列
   */
  public static String formatDecimalWithFallback(BigDecimal value, boolean showFracion,
      String fallback) {
    // The fallback applies only to a null value; a non-null value ignores it.
    if (value == null && fallback != null) {
      return fallback;
    }
    // 小数位があるか否か
    final String format;
    // The fractional part is the value minus its truncation toward zero: 1234567.89 minus 1234567
    // is 0.89, nonzero, so the value's own scale is used; for 1.00 it is 0, so "1" is printed.
    if (showFracion || value.subtract(value.setScale(0, RoundingMode.DOWN))
        .compareTo(BigDecimal.ZERO) != 0) {
      // The scale is taken as written, so 1.50 (scale 2) prints "1.50"; with showFracion true and
      // a scale-0 value the pattern becomes "%1$,.0f" and no decimals appear.
      format = "%1$,." + value.scale() + "f"; // 値の小数桁数で表示
    } else {
      format = "%1$,.0f"; // 小数点以下なし
    }
    // Grouping separators and the decimal mark follow the default locale, because no Locale is
    // passed to String.format.
    return String.format(format, value);
  }

  /**
   * HTML文字列をSpanned型に変換します。
   *
   * @param source HTML文字列
   * @return Spanned型文字列
   */
  public static Spanned fromHtml(String source) {
    // Legacy mode separates block elements such as paragraphs with two newlines.
    return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY);
  }

  /** 文字が数字かを判定します。 */
  private static boolean isDigit(char char1) {
    // Only ASCII 0 to 9 count; full-width and other Unicode digits are rejected, unlike
    // Character.isDigit.
    return ('0' <= char1 && char1 <= '9');
  }

  /** 文字列に含まれる文字がすべて数字かを判定します。 */
  private static boolean isAllDigits(String value) {
    // An empty string counts as not all digits, so the loop never returns true for it.
    if (isNullOrEmpty(value)) {
      return false;
    }

    int length = value.length();
    for (int index = 0; index < length; ++index) {
      if (!isDigit(value.charAt(index))) {
        return false;
      }
    }
    return true;
  }

  /** 文字列がnullまたは空かを判定します。 */
  public static boolean isNullOrEmpty(String value) {
    return (value == null || value.isEmpty());
  }

  /**
   * 時分秒として正しい形式かを判定します。
   *
   * @param time 時分秒の文字列
   * @return 可否
   */
  public static boolean isValidTime(String time) {
    // Expects exactly six ASCII digits as HHmmss: "235959" passes, "240000" fails on the hour,
    // "12:30" fails on length.
    if (isNullOrEmpty(time)) {
      return false;
    } else if (time.length() != 6) {
      return false;
    } else if (!isAllDigits(time)) {
      return false;
    }

    // 時、分、秒を取得
    int hour = Integer.parseInt(time.substring(0, 2), 10);
    int minutes = Integer.parseInt(time.substring(2, 4), 10);
    int seconds = Integer.parseInt(time.substring(4, 6), 10);

    if (hour < 0 || hour > 23) {
      return false;
    } else if (minutes < 0 || minutes > 59) {
      return false;
    } else if (seconds < 0 || seconds > 59) {
      return false;
    }
    return true;
  }

  /**
   * 文字列がnullでも空でもないかを判定します。
   *
   * @param value 文字列
   * @return 可否
   */
  public static boolean isNotEmpty(String value) {
    return !isNullOrEmpty(value);
  }

  /**
   * 日付（年月日）として正しい形式かを判定します。
   *
   * @param date 年月日の文字列
   * @return 可否
   */
  public static boolean isValidDate(String date) {
    // Expects exactly eight ASCII digits: four for the year, then two for the month and two for
    // the day.
    if (isNullOrEmpty(date)) {
      return false;
    } else if (date.length() != 8) {
      return false;
    } else if (!isAllDigits(date)) {
      return false;
    }

    // 作業用
    Calendar calendar = null;

    // 年月日を取得
    int year = Integer.parseInt(date.substring(0, 4));
    int month = Integer.parseInt(date.substring(4, 6));
    int day = Integer.parseInt(date.substring(6, 8));

    // 月の範囲をチェック
    if (month < 1 || month > 12) {
      return false;
    }

    // Day 0 is rejected here; the upper bound is checked below against the actual length of that
    // month in that year, set to its first day, so for month 2 the limit is 29 in a leap year and
    // 28 otherwise.
    if (day < 1) {
      return false;
    }

    // 日の範囲をチェック
    calendar = Calendar.getInstance();
    // 引数月を調整
    // 月は1始まりで渡されるが、Calendarでは0始まりの値で処理しなくてはいけない
    calendar.set(year, month - 1, 1);
    // 月の最大日と引数日を比較
    if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
      return false;
    }
    return true;
  }

  /**
   * リソース文字列を取得します。
   * 文字列テーブルにリソース名のキーがある場合はその値を返します。
   */
  public static String getResourceString(final int resourceId) {
    // The application context comes from ServiceContainer, so callers need not pass a Context.
    Context context = ServiceContainer.getInstance().getContext();
    // The entry name is the resource name without package or type, and it is the key looked up in
    // the override table.
    String key = context.getResources().getResourceEntryName(resourceId);

    ResourceFile resourceFile = ResourceFile.getInstance();

    Map<String, String> stringTable = null;
    // A missing ResourceFile or string table falls back to the packaged string.
    if (resourceFile != null) {
      stringTable = resourceFile.getStringTable();
    }

    // containsKey is used, so a key present but mapped to null returns null instead of the
    // packaged string.
    if (stringTable != null && stringTable.containsKey(key)) {
      return stringTable.get(key);
    } else {
      return context.getString(resourceId);
    }
  }

  /**
   * 文字列からBigDecimalに型変換します。
   * 空文字列の場合nullが返されます。カンマは自動的に消します
   *
   * @param stringForm 文字形式の金額
   * @return BigDecimal型の金額
   */
  public static BigDecimal parseBigDecimal(String stringForm) {
    // Both null and "" return null through TextUtils.isEmpty.
    if (TextUtils.isEmpty(stringForm)) {
      return null;
    }
    // Commas are removed before parsing: "1,234.50" becomes 1234.50 with scale 2; any other
    // non-numeric text, including spaces, throws NumberFormatException.
    return new BigDecimal(stringForm.replaceAll(",", ""));
  }

  /**
   * JSONArrayを文字列の配列に変換します。
   *
   * @param jsonArray JSONデータ
   * @return String配列の文字列配列
   */
  public static String[] jsonArrayToStringArray(JSONArray jsonArray) throws JSONException {
    // The array is sized from the JSON array, and getString turns a non-string item into text,
    // e.g. the number 5 becomes "5".
    String[] strArray = new String[jsonArray.length()];
    for (int i = 0; i < strArray.length; i++) {
      strArray[i] = jsonArray.getString(i);
    }
    return strArray;
  }

  public static StringBuilder appendWithSeparator(StringBuilder sb, String separator, String string) {
    // The separator goes in only when the builder already holds text, so "a", "b", "c" with ", "
    // give "a, b, c"; an empty string appended first leaves the length at 0, so the next item gets
    // no separator.
    if (sb.length() > 0) {
      sb.append(separator);
    }
    sb.append(string);
    return sb;
  }
}
