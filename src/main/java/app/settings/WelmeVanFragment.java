/*
 * Economic indicator alert mail settings screen that loads a WelmeVanSetting in a background task,
 * shows it as an importance radio choice plus a timing field, and saves it back after validation.
 * LoadSettingTask and SaveSettingTask call onSettingLoaded and onSettingSaved when they succeed.
 * reloadIfLoggedIn is set on logout and cleared by a finished load, so the setting is fetched
 * again once the user is logged in, in onResume or onLogin.
 */
package app.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import app.navigation.ErrorListener;
import jp.co.alravel.macaron.ark.enums.WelmeVanImportanceType;
import jp.co.alravel.macaron.ark.models.WelmeVanSetting;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.ValidationErrorMap;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;

/**
 * 経済指標アラートメール設定画面。
 */
public class WelmeVanFragment extends SettingBaseFragment implements ErrorListener {
	/**
	 * Maps each importance type to its radio button id; idToImportance is built from it, so a new
	 * type needs only one entry here.
	 */
	private static final Map<WelmeVanImportanceType, Integer> importanceToId;
	private static final Map<Integer, WelmeVanImportanceType> idToImportance;

	// 重要度と対応のRadioButtonが紐づけるマップ
	static {
		EnumMap<WelmeVanImportanceType, Integer> enumMap = new EnumMap<WelmeVanImportanceType, Integer>(
				WelmeVanImportanceType.class);
		enumMap.put(WelmeVanImportanceType.IMPORTANCE_ALL, R.id.economic_indicator_importance_radio_all);
		enumMap.put(WelmeVanImportanceType.IMPORTANCE_1, R.id.economic_indicator_importance_radio_middle);
		enumMap.put(WelmeVanImportanceType.IMPORTANCE_2, R.id.economic_indicator_importance_radio_high);
		importanceToId = Collections.unmodifiableMap(enumMap);

		// インポータンスタイプ逆引きにするマップの生成
		Map<Integer, WelmeVanImportanceType> typeToImportance = new HashMap<Integer, WelmeVanImportanceType>(importanceToId.size());
		for (Map.Entry<WelmeVanImportanceType, Integer> entry : importanceToId.entrySet()) {
			typeToImportance.put(entry.getValue(), entry.getKey());
		}
		idToImportance = Collections.unmodifiableMap(typeToImportance);
	}

	protected boolean reloadIfLoggedIn;
	protected WelmeVanSetting setting = new WelmeVanSetting();

	protected RadioGroup importanceRadioGroup;

	protected EditText timingEdit;

	protected TextView timingComment;

	/**
	 * Each task holds this fragment and reports back through onSettingLoaded or onSettingSaved.
	 */
	private final BackgroundTask<Void, WelmeVanSetting> loadCallback = new LoadSettingTask(this);
	private final BackgroundTask<WelmeVanSetting, Void> saveCallback = new SaveSettingTask(this);

	private void loadSettingAsync() {
		// The content stays hidden until onSettingLoaded fills and shows it.
		setViewsVisibility(View.INVISIBLE, R.id.content);
		runTaskWithContext(loadCallback, null, this);
	}

	final void onSettingLoaded(WelmeVanSetting setting) {

		this.setting = setting;
		populateViews();

		setViewsVisibility(View.VISIBLE, R.id.content);
		// A completed load ends any reload that was pending after logout.
		reloadIfLoggedIn = false;
	}

	final void onSettingSaved() {
		hideProgress();
		showMessageDialog(R.string.M0249);
	}

	private void populateViews() {
        Integer importanceId = importanceToId.get(setting.getImportance());
        // An inactive setting, or an importance without a mapped button, checks the none button.
        importanceRadioGroup.check((setting.isActive() && importanceId != null) ? importanceId.intValue() :
			R.id.economic_indicator_importance_radio_none);

		timingEdit.setText(String.valueOf(setting.getTiming()));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadIfLoggedIn && Session.getInstance().isLogin()) {
			// ログイン状態で戻ってきた場合、設定を更新
			loadSettingAsync();
		}
	}

	@Override
	protected void initialize() {
		super.initialize();
	}

	@Override
	protected void setUpViews() {
		String comment = getString(R.string.generic_setting_economic_indicator_timing_comment, 5, 99);
		timingComment.setText(comment);
		// Loads unless a reload after logout is pending while logged out; that case waits for
		// onResume or onLogin.
		if (!reloadIfLoggedIn || (reloadIfLoggedIn && Session.getInstance().isLogin())) {
			loadSettingAsync();
		}
	}

	@Override
	protected void onLogout() {
		super.onLogout();
		reloadIfLoggedIn = true;
	}

	/**
	 * キャンセルボタンがクリックされた時の処理。
	 */
	protected void onCancelClicked() {
		hideProgress();
	}

	@Override
	public void onError(Exception e) {
		// The activity must implement ErrorListener; the error is wrapped by buildRetryException
		// before it is passed on.
		ErrorListener activity = (ErrorListener)getActivity();
		activity.onError(buildRetryException(e));
	}

	/**
	 * 設定を保存する。
	 */
	protected void saveSettings() {
		String timingText = timingEdit.getText().toString();
		// Empty or non-digit text becomes timing 0: "1a" gives 0 and "12" gives 12, and validate
		// below then checks the value.
		if (TextUtils.isEmpty(timingText) || (!TextUtils.isDigitsOnly(timingText))) {
		    setting.setTiming(0);
		} else {
			setting.setTiming(Integer.valueOf(timingText));
		}

		int importanceId = importanceRadioGroup.getCheckedRadioButtonId();
		// The none button has no map entry, so importance becomes null and active false.
		setting.setImportance(idToImportance.get(importanceId));
		setting.setActive(importanceId != R.id.economic_indicator_importance_radio_none);

		ValidationErrorMap<WelmeVanSetting.ValidationField> error = setting.validate();
		// On validation errors the messages are joined with newlines and shown, and nothing is
		// saved.
		if (error != null && !error.isEmpty()) {
			String message = error.getJoinedMessage("\n");
			showValidationError(message);
			return;
		}

		// The save runs in the task; the FCM token refresh is called right after runTask returns.
		runTask(saveCallback, setting);
		GoogleServicesUtils.refreshFcmToken(getActivity());
	}
	
    @Override
    protected void onLogin() {
        super.onLogin();
        // Logging in always reloads, whatever reloadIfLoggedIn holds.
        loadSettingAsync();
    }
}
