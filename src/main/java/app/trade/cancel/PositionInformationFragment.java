/*
 * Base dialog that shows the details of a position: execution rate, execution time, order number
 * and two quantities. showPosition supplies the position as an argument. A subclass assigns the
 * view fields and the position and then calls bindPosition. The dialog cannot be cancelled by back
 * press or outside touch, and its width is set to 95% of the screen.
 */
package app.trade.cancel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dmm.DMMBitcoin.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.dialog.OrientationLockedDialogFragment;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class PositionInformationFragment extends OrientationLockedDialogFragment {

    /** 約定単価. */
    protected NumberTextView executionRateView;
    /** 約定日時. */
    protected MacaronTextView executionDatetimeView;
    /** 注文番号. */
    protected MacaronTextView orderNumberView;
    /** 注文可能数量. */
    protected NumberTextView orderableQuantityView;
    /** 未約定数量. */
    protected NumberTextView unExecutedQuantityView;

    /**
     * ポジションを引数に設定します。
     * @param position ポジション
     */
    public void showPosition(Position position) {
        // Stores the position under "position", the key the dialog subclass reads, and passes the
        // bundle to showIfNotShowing.
        Bundle args = new Bundle();
        args.putSerializable("position", position);
        showIfNotShowing(args);
    }

    /** ポジション */
    Position position;
    /**
     * Rebuilt on every bindPosition call from a string resource pattern.
     */
    protected SimpleDateFormat dateFormat;

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initial window size: full width and content height. onActivityCreated later narrows the
        // width.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.setContentView(R.layout.trade_order_position_information_dialog_fragment);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Only dismisses; there is no listener to notify.
     */
    protected void onCloseClicked() {
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateDialog, so this width replaces the full-width layout set there while
        // the height stays wrap-content. Example: a screen 1081 px wide gives 1081 × 0.95 =
        // 1026.95, and the int cast truncates it to 1026.
        super.onActivityCreated(savedInstanceState);
        Dialog d = getDialog();
        WindowManager.LayoutParams params = d.getWindow().getAttributes();

        // ダイアログの幅を画面の95%に設定
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        params.width = width;

        d.getWindow().setAttributes(params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-cancelable, so the close button is the only way to dismiss.
        setCancelable(false);
    }

    protected void bindPosition() {

        // Locale.JAPAN fixes how locale-dependent pattern fields are rendered, whatever the device
        // locale.
        dateFormat = new SimpleDateFormat(getString(R.string.trade_dialog_position_information_date_format), Locale.JAPAN);

        // position and all five views must be non-null here, because nothing is checked before
        // use.
        executionRateView.setValue(position.getExecutionRate());
        executionDatetimeView.setText(dateFormat.format(position.getExecutionDatetime()));
        orderNumberView.setText(TradeDisplayUtils.formatRange(position.getContractId(), position.getContractSubNo()));
        orderableQuantityView.setValue(position.getOrderableQuantity());
        unExecutedQuantityView.setValue(position.getUnExecutedQuantity());
    }

}
