package jp.co.alravel.macaron.ark.models;

import java.io.Serializable;
import java.util.Arrays;

import jp.co.alravel.macaron.ark.utils.StringUtils;
import lombok.Data;

/**
 * バリデーションルールによるエラー情報です。
 *
 * @param <T> エラーを識別するフィールド型
 * 
 */
@Data
public class ValidationError<T extends Enum> implements Serializable {

	private static final long serialVersionUID = -5808408372993156030L;

	/*
	 * フィールド宣言
	 */

	/** エラーを識別するフィールド */
	private final T errorField;
	/** メッセージのリソースID */
	private final int resourceId;
	/** パラメータ */
	private final Object[] arguments;

	/*
	 * フィールド宣言
	 */

	/*
	 * コンストラクタ
	 */

	/**
	 * @param errorField エラーを識別するフィールド
	 * @param resourceId メッセージのリソースID
	 * @param arguments メッセージ補完用のパラメータ
	 */
	public ValidationError(T errorField, int resourceId, Object... arguments) {
		this.errorField = errorField;
		this.resourceId = resourceId;
		// The argument array is kept as passed. A call with no arguments stores an empty array.
		this.arguments = arguments;
	}

	/*
	 * コンストラクタ
	 */

	/*
	 * public
	 */

	/**
	 * リソースファイル内の文字列とパラメータからエラーメッセージ文字列を取得します。
	 * 
	 * @return エラーメッセージ文字列
	 */
	public String getMessage() {
		String str = StringUtils.getResourceString(resourceId);
		// The resource string's placeholders must match the stored arguments, or String.format
		// throws. Extra arguments are ignored.
		return String.format(str, arguments);
	}

	/*
	 * public
	 */

}
