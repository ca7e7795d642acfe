package jp.co.alravel.macaron.viewcomponents.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import util.PendingTasks;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

	/**
	 * Held weakly; once the manager is collected, isRegistered returns false and showIfAbsent
	 * passes null to show.
	 */
	private WeakReference<FragmentManager> fragmentManagerRef;
	private String tag;
	private PendingTasks pendingTasks;

	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnKeyListener keyListener;

	@Override
	public void onResume() {
		super.onResume();
		// Queued tasks are dropped here, so none run after onResume.
		pendingTasks.clear();
	}

	@Override
	public void dismiss() {
		super.dismissAllowingStateLoss();
	}

	/**
	 *
	 * フラグメントマネージャにフラグメントが登録されているか否かを返却します
	 *
	 */
	public boolean isRegistered() {
		// Needs setFragmentManager and setTag first, as DialogFactory does; otherwise the
		// reference is null and this throws.
		FragmentManager fragmentManager = fragmentManagerRef.get();
		boolean isRegistered = false;
		if (fragmentManager != null) {
			fragmentManager.executePendingTransactions();
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			isRegistered = (fragment != null);
		}
		return isRegistered;
	}

	/**
	 *
	 * 表示の直前に呼ばれる
	 *
	 */
	protected void onBeforeShow() {
	}

	/**
	 *
	 * 処理を登録し、このフラグメントに対して実行させます
	 * @param runnable 実行する処理
	 *
	 */
	protected void runWhenReady(Runnable runnable) {
		// Valid only between onCreate and onDestroy, while pendingTasks exists; outside that window this
		// throws.
		pendingTasks.add(runnable).bindTo(this);
	}

	/**
	 *
	 * フラグメントマネージャを設定します
	 * @param fragmentManager フラグメントマネージャ
	 *
	 */
	void setFragmentManager(final FragmentManager fragmentManager) {
		fragmentManagerRef = new WeakReference<>(fragmentManager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Dialog dialog = getDialog();
		dialog.setOnKeyListener(this);
	}

	/**
	 *
	 * ダイアログ・キャンセルリスナを設定します
	 * @param listener キャンセルリスナ
	 *
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	/**
	 *
	 * ダイアログ表示の解除を受け取ります
	 * @param listener 解除リスナ
	 *
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 *
	 * キーハンドラをセットします
	 * @param listener キーハンドラ
	 *
	 */
	public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
		keyListener = listener;
	}

	/**
	 *
	 * タグを設定します
	 * @param tag タグ
	 *
	 */
	void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 *
	 * ダイアログがまだ未生成であれば、表示します。
	 * 生成済み(表示済み、非表示問わず)の場合は、何もしません
	 *
	 */
	public void showIfAbsent() {
		Dialog dialog = getDialog();
		// A dialog already showing is left alone; otherwise it is shown only when no fragment is
		// registered under the tag.
		if (dialog != null && dialog.isShowing()){
			return;
		}
		if (!isRegistered()) {
			// onBeforeShow runs just before show, and only when the dialog is actually shown.
			onBeforeShow();
			super.show(fragmentManagerRef.get(), tag);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pendingTasks = new PendingTasks();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The superclass handles the event before the listener is told.
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The search key is consumed unless isCancelable() returns true; other keys go to keyListener if one
		// is set.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && !isCancelable()) {
			return true;
		} else if (keyListener != null) {
			return keyListener.onKey(dialog, keyCode, event);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pendingTasks = null;
	}
}
