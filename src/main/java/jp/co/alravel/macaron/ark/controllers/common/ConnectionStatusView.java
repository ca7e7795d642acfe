/*
 * A LinearLayout that shows a status label beside an updated-at date and colors both text views
 * from one theme attribute. setDisconnected and setUpdatedDatetime each set the label and the
 * attribute, then call applyTextColor to push it to both views. The chosen attribute is saved in a
 * Bundle that wraps the parent's state, so restoring reapplies the color.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import java.util.Date;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import app.theme.ResourceUtils;

/**
 * 接続状態と更新日時を表示するViewの実装クラス
 *
 */
public class ConnectionStatusView extends LinearLayout {

	// ========================================================================
	// フィールド
	// ========================================================================
	/** ステータス文言コンポーネント **/
	MacaronTextView statusText;
	/** 更新日時コンポーネント **/
	DateTextView updatedDate;

	/** テキストカラー **/
	protected int textColor = R.attr.defaultTextColor;

	/** コンストラクタ **/
	public ConnectionStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ConnectionStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConnectionStatusView(Context context) {
		super(context);
	}

	/**
	 * 接続遮断状態へ設定します。
	 */
	public void setDisconnected() {
		statusText.setText(R.string.disconnected);
		// Stores an attribute id, not a resolved color, so both applyTextColor and the saved state
		// work from the attribute.
		textColor = R.attr.errorTextColor;
		applyTextColor();
	}

	/**
	 * テキストカラーを設定します。
	 */
	protected void applyTextColor() {
		ResourceUtils.setTextColorFromAttr(statusText, textColor);
		ResourceUtils.setTextColorFromAttr(updatedDate, textColor);
	}

	@Override
	public void onRestoreInstanceState(Parcelable savedInstanceState) {
		// Only a Bundle made by onSaveInstanceState is unwrapped; any other Parcelable goes to the
		// parent unchanged.
		if (savedInstanceState instanceof Bundle) {
			Bundle b = (Bundle) savedInstanceState;
			textColor = b.getInt("textColor");
			applyTextColor();
			// The parent must get back its own nested state, not the wrapping Bundle.
			savedInstanceState = b.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putParcelable("instanceState", super.onSaveInstanceState());
		b.putInt("textColor", textColor);
		return b;
	}

	/**
	 * 更新日時を設定します。
	 *
	 * @param date 更新日時
	 */
	public void setUpdatedDatetime(Date date) {
		updatedDate.setDate(date);
		statusText.setText(R.string.updated);
		textColor = R.attr.defaultTextColor;
		applyTextColor();
	}

}
