/*
 * Collects validation errors by enum field, allowing several errors per field, and reports them as
 * joined message strings, counts or read-only lists. Storage starts as the shared immutable empty
 * map and is swapped for a HashMap on the first put. Each field's list begins as a singletonList
 * and becomes an ArrayList on its second error. Message text is built only when a join method
 * calls ValidationError.getMessage.
 */
package jp.co.alravel.macaron.ark.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * バリデーションエラー情報を管理します。
 *
 * @param <T> エラーを識別するフィールド型
 * 
 */
@EqualsAndHashCode
@ToString
public class ValidationErrorMap<T extends Enum> implements Serializable {

	private static final long serialVersionUID = -345635415289817854L;

	/*
	 * フィールド宣言
	 */

	/** バリデーションエラーを保持するMap */
	private Map<T, List<ValidationError<T>>> map = Collections.emptyMap();

	/*
	 * フィールド宣言
	 */

	/*
	 * public
	 */

	/**
	 * バリデーションエラーにて集計した全てのフィールドを返却します。
	 * 
	 * @return フィールド
	 */
	public Set<T> getFields() {
		// Returns the map's own key view, not a copy: a view taken before the first put stays
		// empty because put swaps in a new map.
		return map.keySet();
	}

	/**
	 * 指定したフィールドに紐づく全バリデーションエラーメッセージをセパレータ区切りの文字列として返します。
	 * <p>
	 * エラーが存在しない場合は{@code null}を返します。
	 * 
	 * @param field フィールド
	 * @param separator セパレータ
	 * @return 当クラスの文字列
	 */
	public String getJoinedMessage(T field, String separator) {

		List<ValidationError<T>> errorList = map.get(field);
		// An unknown field yields null here, while the overload without a field returns an empty
		// string when nothing is recorded.
		if (errorList == null || errorList.isEmpty()) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (ValidationError<T> error : errorList) {
			StringUtils.appendWithSeparator(sb, separator, error.getMessage());
		}

		return sb.toString();
	}

	/**
	 * 全ての検証エラーメッセージを当クラスの文字列として返します。
	 * 
	 * @param separator メッセージ間のセパレータ
	 * @return 当クラスの文字列
	 */
	public String getJoinedMessage(String separator) {

		StringBuilder sb = new StringBuilder();
		// Fields come out in HashMap iteration order, not insertion order; errors within one field
		// keep the order they were put in.
		for (Map.Entry<T, List<ValidationError<T>>> entry : map.entrySet()) {
			for (ValidationError<T> e : entry.getValue()) {
				StringUtils.appendWithSeparator(sb, separator, e.getMessage());
			}
		}

		return sb.toString();
	}

	/**
	 * バリデーションエラーが発生したフィールド数を返します。
	 * 
	 * @return バリデーションエラーが発生したフィールド数
	 */
	public int getErrorFieldCount() {
		return map.size();
	}

	/**
	 * 発生したバリデーションエラーの総数を返します。
	 * 
	 * @return バリデーションエラーの総数
	 */
	public int getErrorCount() {
		// Counts every error, unlike getErrorFieldCount: FROM_DATE with two errors and TO_DATE
		// with one gives 3 here and 2 there.
		int errorCount = 0;
		for (Map.Entry<T, List<ValidationError<T>>> entry : map.entrySet()) {
			errorCount += entry.getValue().size();
		}
		return errorCount;
	}

	/**
	 * バリデーションエラーの有無を返します。
	 * 
	 * @return バリデーションエラーがない場合は{@code true}、ある場合は{@code false}
	 */
	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * 指定したフィールドに紐づくバリデーションエラーリストを返します。存在しない場合は空・リードオンリーリストを返します。
	 * 
	 * @param field フィールド
	 * @return 指定したフィールドに紐づくバリデーションエラーリスト
	 */
	public List<ValidationError<T>> get(T field) {
		List<ValidationError<T>> array = map.get(field);
		if (array != null && !array.isEmpty()) {
			// Wrapped so callers cannot change the list that the map still holds.
			return Collections.unmodifiableList(array);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * フィールドをキーにバリデーションエラー情報をマッピングします。
	 * 同一フィールドに対して複数のバリデーションエラーが関連づけられる可能性があります。
	 * 
	 * @param errorField フィールド情報
	 * @param msgResourceId メッセージのリソースID
	 * @param args メッセージ補完用の引数
	 */
	public void put(T errorField, int msgResourceId, Object... args) {

		ValidationError<T> errorObj = new ValidationError<>(errorField, msgResourceId, args);

		// The initial empty map rejects entries, so it is replaced before the first error is
		// stored.
		if (this.map.isEmpty()) {
			this.map = new HashMap<>(1);
		}

		List<ValidationError<T>> list = map.get(errorField);
		if (list == null) {
			// Trace for one field: first put stores a singletonList, second copies it into an
			// ArrayList of two, third and later go to the else branch and append in place.
			map.put(errorField, Collections.singletonList(errorObj));

		} else if (list.size() == 1) {
			// 単一要素リストは変更できないため可変リストに置き換える
			list = new ArrayList<>(list);
			list.add(errorObj);
			map.put(errorField, list);

		} else {
			list.add(errorObj);
		}

	}

	/*
	 * public
	 */

}
