package app.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.home.tabs.BaseActivity;
import jp.co.alravel.macaron.ark.utils.OrientationLocker;
import jp.co.alravel.macaron.viewcomponents.dialog.BaseDialogFragment;

public abstract class OrientationLockedDialogFragment extends BaseDialogFragment {

	public static interface ResultCallback {
		void onResult(Object result);
    }
	protected ResultCallback callback;


	OrientationLocker orientationLocker;
	
	/**
	 * A null bundle clears the locker. This runs after super.onCreate.
	 */
	private void restoreOrientationLocker(Bundle savedInstanceState) {
		orientationLocker = savedInstanceState == null
				? null : (OrientationLocker) savedInstanceState.getSerializable("orientationLocker");
	}
	
	protected static void setFullscreenFlags(Window window) {
		// Applied only below API level R.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unlocks in onPause and locks again in onResume. Both steps are skipped when no locker exists.
		if (orientationLocker != null) {
			orientationLocker.unlock((BaseActivity) getActivity());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (orientationLocker != null) {
			orientationLocker.lock((BaseActivity) getActivity());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated dialog gets back the same locker through restoreOrientationLocker.
		outState.putSerializable("orientationLocker", orientationLocker);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created at most once, and only while the BaseActivity is not ready. getActivity() must be a
		// BaseActivity or the cast fails.
		if (orientationLocker == null && !((BaseActivity) getActivity()).isReady()) {
			orientationLocker = new OrientationLocker((BaseActivity) getActivity());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreOrientationLocker(savedInstanceState);
	}
 
	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Has no effect when no locker was created.
	 */
	public void applyOriginalOrientation(int orientation) {
		if (orientationLocker != null) {
			orientationLocker.setOriginalOrientation(orientation);
		}
	}

	/**
	 * 指定された値をargsにバインドして、すでにダイアログが表示中だった場合はなにもせず、
	 * ダイアログが表示されていなかった場合は表示します。<br>
	 * internalにsuper.showIfAbsent()が呼ばれるため通常の使用において
	 * このメソッドから再度superのshow系のメソッドを呼ぶ必要はありません。
	 *
	 * @param args 設定したい値
	 */
	public void showIfNotShowing(Bundle args) {
		Dialog dialog = getDialog();
		// When a dialog is showing or the fragment is registered, the call is ignored, args
		// included.
		if ((dialog == null || !dialog.isShowing())
				&& !isRegistered()) {
			setArguments(args);
			super.showIfAbsent();
		}
	}
}
