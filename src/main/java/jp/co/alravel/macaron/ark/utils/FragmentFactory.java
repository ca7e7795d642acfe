/*
 * Single-method factory that builds a new Fragment of type T on demand.
 */
package jp.co.alravel.macaron.ark.utils;

import androidx.fragment.app.Fragment;

public interface FragmentFactory<T extends Fragment> {

	T create();
}
