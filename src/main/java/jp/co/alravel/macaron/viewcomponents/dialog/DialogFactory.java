/*
 * Finds a dialog fragment by tag in an activity's support fragment manager or in a fragment's
 * child fragment manager, and creates one if none is registered there. The two-argument variants
 * use the class's full name as the tag. Every path ends in obtainDialog, which stores the manager
 * and tag on the returned fragment; BaseDialogFragment's isRegistered and showIfAbsent read them
 * later.
 */
package jp.co.alravel.macaron.viewcomponents.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

public class DialogFactory {

	/**
	 *
	 * Activityからダイアログフラグメントを作成します(クラス名からタグを決定します)
	 *
	 */
	public static <T extends BaseDialogFragment> T getOrCreateByActivity(
			FragmentActivity context, Class<T> cls
	) {
		// Using the class name as the tag gives one shared instance per dialog class within each
		// manager.
		return getOrCreateByActivityTag(context, cls, cls.getName());
	}

	/**
	 *
	 * Activityからダイアログフラグメントを作成します
	 * @param context 親アクティビティ
	 * @param cls ダイアログフラグメントのクラス
	 * @param tag ダイアログフラグメントのタグ
	 *
	 */
	public static <T extends BaseDialogFragment> T getOrCreateByActivityTag(
			FragmentActivity context, Class<T> cls, String tag
	) {
		FragmentManager manager = context.getSupportFragmentManager();
		return obtainDialog(context, manager, cls, tag);
	}

	/**
	 *
	 * フラグメントからダイアログフラグメントを作成します(クラス名からタグを決定します)
	 *
	 */
	public static <T extends BaseDialogFragment> T getOrCreateByFragment(
			Fragment context, Class<T> cls
	) {
		return getOrCreateByFragmentTag(context, cls, cls.getName());
	}

	/**
	 *
	 * フラグメントからダイアログフラグメントを作成します
	 * @param context 親フラグメント
	 * @param cls ダイアログフラグメントのクラス
	 * @param tag ダイアログフラグメントのタグ
	 *
	 */
	public static <T extends BaseDialogFragment> T getOrCreateByFragmentTag(
			Fragment context, Class<T> cls, String tag
	) {
		FragmentManager parent = context.getChildFragmentManager();
		return obtainDialog(context.getActivity(), parent, cls, tag);
	}

	/**
	 *
	 * ダイアログの取得
	 *
	 */
	public static <T extends BaseDialogFragment> T obtainDialog(
			FragmentActivity context, FragmentManager parent, Class<T> cls, String tag) {

		// A fragment the manager already holds, for example one it restored after recreation, is
		// reused rather than duplicated.
		Fragment fragment = parent.findFragmentByTag(tag);
		BaseDialogFragment result;

		if (fragment != null) {
			// Throws ClassCastException if the tag belongs to a fragment that is not a
			// BaseDialogFragment.
			result = (BaseDialogFragment)fragment;
		} else {
			try {
				// Needs a public no-argument constructor; any reflection failure is rethrown
				// unchecked.
				result = cls.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// An empty bundle lets callers such as NumberPad.showNumberPad add to getArguments()
			// without a null check.
			result.setArguments(new Bundle());
		}
		// Set on every call, including for reused fragments, because these fields are plain
		// members that are not saved with the fragment's state.
		result.setFragmentManager(parent);
		result.setTag(tag);
		return (T) result;
	}
}
