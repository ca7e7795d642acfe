/*
 * Shows a date and time picker dialog whose visible panels, clear button and title come from
 * arguments, and reports the choice to a DateSelectedListener as a Date. onViewCreated finds the
 * pickers, sets panel visibility and binds the buttons. onActivityCreated then blocks keyboard
 * entry in both pickers and posts the initial value from "initialDatetime", or the current time,
 * to the main looper. OK builds the Date from the visible pickers, Clear reports null, and each of
 * the three buttons dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dmm.DMMBitcoin.R;

import java.util.Calendar;
import java.util.Date;

import jp.co.alravel.macaron.ark.viewcomponents.widget.AppTimePicker;

/**
 * 日時選択ダイアログ
 */
public class DatePickerDialogFragment extends OrientationLockedDialogFragment {

	/** 日時が選択されたときに呼び出されるリスナー */
	private DateSelectedListener listener;
	
	/** DatePicker */
	private DatePicker datePicker;
	
	/** TimePicker */
	private AppTimePicker timePicker;
	
	/**
	 * DateTimePicker上のEditTextのフォーカスを外します。<br>
	 * キーボードの入力を抑止するため文字入力エリアからは意図的にフォーカスを外します。
	 *
	 * @param view DateTimePicker
	 */
	private void disableEditTextFocus(View view) {
		// Walks every focusable view inside the picker in forward order and changes only the
		// EditText ones, so other child views keep their focus and click settings.
		for (View v : view.getFocusables(View.FOCUS_FORWARD)) {
			if (v instanceof EditText) {
				EditText editText = (EditText) v;
				// フォーカス不可にしてフォーカスを外す
				editText.setFocusable(false);
				// クリック不可にしてキーボードの表示を抑止する
				editText.setClickable(false);
			}
		}
	}

	/**
	 * Each flag reads an argument with a default: the clear button stays hidden and both pickers
	 * stay shown unless the caller sets otherwise.
	 */
	private boolean isClearButtonVisible() {
		return getArguments().getBoolean("clearButtonVisible", false);
	}

	private boolean isDatePickerVisible() {
		return getArguments().getBoolean("datePickerVisible", true);
	}

	private boolean isTimePickerVisible() {
		return getArguments().getBoolean("timePickerVisible", true);
	}

	/**
	 * ボタンにイベントリスナーをバインドします。
	 *
	 * @param root View
	 */
	private void bindButtons(View root) {
		
		// キャンセルボタン
		root.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without calling the listener.
				dismiss();
			}
		});
		
		// OKボタン
		root.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Both pickers are read even when their panel is hidden, and the visibility
					// checks below decide which values are used.
					int year = datePicker.getYear();
					int monthOfYear = datePicker.getMonth();
					int dayOfMonth = datePicker.getDayOfMonth();
					int hour = timePicker.getHour();
					int minute = timePicker.getMinute();

					Calendar cal = Calendar.getInstance();
					if (isDatePickerVisible()) {
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, monthOfYear);
						cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					} else {
						// With the date panel hidden, the date fields get constants instead of
						// today's date, so a time-only dialog always returns the same date part.
						// Day 0 is not rejected, because Calendar is lenient by default and rolls
						// it back into the previous month.
						cal.set(Calendar.YEAR, 0);
						cal.set(Calendar.MONTH, Calendar.JANUARY);
						cal.set(Calendar.DAY_OF_MONTH, 0);
					}
					if (isTimePickerVisible()) {
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
					} else {
						// With the time panel hidden, the result is midnight of the chosen date.
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
					}
					// Seconds and milliseconds are zeroed so that two selections of the same
					// minute yield equal Date values.
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);

					listener.onDateSelected(cal.getTime());
				}
				
				dismiss();
			}
		});

		root.findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// Null is how a cleared value is reported, so listeners must accept a null
					// Date.
					listener.onDateSelected(null);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * 日時が選択されたときの処理を保持するListenerを設定します。
	 *
	 * @param listener 日時が選択された時の処理
	 */
	public void setListener(DateSelectedListener listener) {
		// The listener is a plain field that is not kept in arguments or saved state, so after
		// recreation it is null and OK and Clear only dismiss.
		this.listener = listener;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The pickers must be assigned here, because onActivityCreated and the OK handler use them
		// without null checks.
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		timePicker = view.findViewById(R.id.time_picker);
		String title = getArguments().getString("dialogTitle");
		getDialog().setTitle(title);
		view.findViewById(R.id.date_picker_panel).setVisibility(isDatePickerVisible() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.time_picker_panel).setVisibility(isTimePickerVisible() ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.clear_button).setVisibility(isClearButtonVisible() ? View.VISIBLE : View.GONE);
		
		// 各ボタンにリスナーを設定
		bindButtons(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final Calendar calendar = Calendar.getInstance();
		// Without "initialDatetime" the calendar keeps the current date and time.
		Date initialDatetime = (Date) getArguments().getSerializable("initialDatetime");
		if (initialDatetime != null) {
			calendar.setTime(initialDatetime);
		}
		
		// Uses the pickers assigned in onViewCreated.
		disableEditTextFocus(datePicker);
		disableEditTextFocus(timePicker);
		
		Handler handler = new Handler(Looper.getMainLooper());
		// Picker values are set on a later main-thread pass, after onActivityCreated returns.
		handler.post(new Runnable() {
            @Override
            public void run() {
                // Calendar.MONTH is 0-based, which matches the month argument of
                // DatePicker.updateDate, so no offset is needed.
                datePicker.updateDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // 24-hour mode is switched on before the hour is set, so the 0–23 value from
                // HOUR_OF_DAY shows as is.
                timePicker.setIs24HourView(true);
				timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setMinute(calendar.get(Calendar.MINUTE));
            }
        });
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain every id looked up in onViewCreated and bindButtons, because
		// none of those lookups is null-checked.
		return inflater.inflate(R.layout.datetime_picker_dialog, container, false);
	}
	
	/**
	 * 選択された日時を処理するリスナ
	 */
	public static interface DateSelectedListener {
		
		/**
		 * 日時が選択されたときの処理
		 *
		 * @param datetime 選択された日時
		 */
		public abstract void onDateSelected(Date datetime);
	}
}
