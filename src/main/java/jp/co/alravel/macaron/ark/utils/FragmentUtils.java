package jp.co.alravel.macaron.ark.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

	/**
	 * フラグメントの取得または作成
	 * @param fm フラグメントマネージャ
	 * @param containerViewId コンテナID
	 * @param tag フラグメントTag
	 * @param factory フラグメントファクトリ
	 * @return フラグメント
	 */
	public static <T extends Fragment> T findOrAddFragment(FragmentManager fm, int containerViewId, String tag, FragmentFactory<T> factory) {
		// Passing false keeps any fragment already registered under the tag. A new one is created
		// only when none exists.
		return findOrReplaceFragment(fm, containerViewId, tag, factory, false);
	}

	/**
	 * フラグメントの取得または作成または置換
	 * @param fm フラグメントマネージャ
	 * @param containerViewId コンテナID
	 * @param tag フラグメントTag
	 * @param replace 置換指定
	 * @param factory フラグメントファクトリ
	 * @return フラグメント
	 */
	public static <T extends Fragment> T findOrReplaceFragment(FragmentManager fm, int containerViewId, String tag, FragmentFactory<T> factory, boolean replace){
		Fragment fragment = fm.findFragmentByTag(tag);
		// A new fragment is built when no fragment carries the tag or when replace is true. The
		// transaction replaces whatever currently fills the container.
		if (fragment == null || replace) {
			fragment = factory.create();
			fm.beginTransaction().replace(containerViewId, fragment, tag).commit();
		}
		// This is an unchecked cast, so the tag must only ever be used for fragments of type T.
		return (T) fragment;
	}
}
