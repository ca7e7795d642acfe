package app.trade.cancel;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog.OrientationLockedDialogFragment;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;

/**
 * 注文情報表示ダイアログボックスの基底クラスです。
 */
public abstract class AbstractOrderConfirmDialog extends OrientationLockedDialogFragment {

    /**
     * リスナー。
     */
    OrderConfirmListener listener;

    /**
     * 注文情報。
     */
    protected Order order;

    /**
     * 複合注文を構成する各注文情報。
     */
    protected ArrayList<Order> orders;

    /**
     * EX注文かどうか。
     */
    protected boolean exOrder;
    /**
     * クローズ注文かどうか。
     */
    protected boolean closeOrder;
    /**
     * レートが変更されたかどうか。
     */
    protected boolean rateModified;
    /**
     * 有効期限が変更されたかどうか。
     */
    protected boolean effectivePeriodModified;

    /**
     * layoutリソースID。
     */
    private int layoutRes;

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout comes from the constructor, and the window starts at full width before onActivityCreated
        // narrows it.
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.setContentView(layoutRes);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ダイアログの幅を画面幅の95%にする
        Dialog dlg = this.getDialog();
        WindowManager.LayoutParams wlp = dlg.getWindow().getAttributes();
        // Same 95% rule as ScreenWidthDialog, so a 1440 px display gives 1368.
        int width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.95);
        wlp.width = width;
        dlg.getWindow().setAttributes(wlp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
    }

    /**
     * 指定された複合注文種別の注文情報を返します。
     *
     * @param compositeOrderType 複合注文種別
     * @return 指定された複合注文種別の注文情報
     */
    public Order findOrder(CompositeOrderType compositeOrderType) {
        // Returns the first entry whose composite type matches, compared by identity. It returns
        // null when orders is unset or has no entry of that type, so callers that dereference the
        // result need that entry present.
        if (orders != null) {
            for (Order order : orders) {
                if (order.getCompositeOrderType() == compositeOrderType) {
                    return order;
                }
            }
        }
        return null;
    }

    /**
     * キャンセルボタンクリックのハンドラーです。
     */
    protected void onCancelClicked() {
        // This does not call dismiss before notifying. With no listener set, a click does nothing.
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 注文ボタンクリックのハンドラーです。
     * 
     * @param order 注文
     */
    protected void onOrderClicked(Order order) {
        // Forwards the order given by the caller, not the order field.
        if (listener != null) {
            listener.onConfirm(order);
        }
    }

    /**
     * 文字列をボールドにします。
     * 
     * @param textView TextView
     */
    protected void makeBold(TextView textView) {
        int style = Typeface.BOLD;
        // Passes the current typeface so its family is kept and only the bold style is requested.
        Typeface typeface = textView.getTypeface();
        textView.setTypeface(typeface, style);
    }

    /**
     * コンストラクタ。
     * 
     * @param layoutRes layoutリソースID
     */
    protected AbstractOrderConfirmDialog(int layoutRes) {
        // Fixed at construction and read only in onCreateDialog.
        this.layoutRes = layoutRes;
    }

    /**
     * リスナーをセットします。
     * 
     * @param listener リスナー
     */
    public void setListener(OrderConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 注文確認ダイアログリスナー。
     */
    public interface OrderConfirmListener {
        /**
         * 注文実行する場合にコールされます。
         * 
         * @param order 注文
         */
        void onConfirm(Order order);

        /**
         * キャンセルする場合にコールされます。
         */
        void onCancel();
    }
}
