/*
 * Concrete ToastDialog that reads its parameter from fragment arguments, binds its message view
 * through a ViewBinderRegistry and carries the start time across recreation. onCreate reads the
 * arguments and, when restoring, the saved start time; onSaveInstanceState writes that time under
 * the same key. bindViews finds the message text and calls updateMessage. The builder stores the
 * parameter under the key that readArguments reads.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import com.dmm.DMMBitcoin.R;
import org.androidannotations.api.builder.FragmentBuilder;

public final class ToastDialogFragment extends ToastDialog implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

    private View rootView;

    private void injectAndReadArguments(Bundle savedInstanceState) {

        // コントローラごとにインジェクションハンドラを登録
        ViewBinderRegistry.registerBinder(this);

        // 引数
        readArguments();

        // Only a restore has saved state, so a fresh dialog keeps whatever startTimeMillis the
        // superclass holds.
        if (savedInstanceState != null) {
            // 自動復帰用のステート
            readStartMills(savedInstanceState);
        }

    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // A missing key leaves param unchanged.
        if (arguments.containsKey("toastDialogParam")) {
            param = (ToastDialogParam) arguments.getSerializable("toastDialogParam");
        }
    }

    private void readStartMills(Bundle inState) {
        if (inState == null) {
            return;
        }
        // The key must match the one written in onSaveInstanceState. A missing key reads as 0.
        startTimeMillis = inState.getLong("startMills");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves its state first; the start time is then added to the same bundle.
        super.onSaveInstanceState(outState);

        // 自動復帰用の状態保存
        outState.putLong("startMills", startTimeMillis);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // コンポーネントのインジェクション
        this.injector.bindAll(this);
    }

    /**
     * messageView must be assigned before updateMessage, which is called right after the lookup.
     */
    @Override
    public void bindViews(ViewFinder finder) {

        // インタフェース
        messageView = (TextView) finder.findView(R.id.message_text);

        // 引数に応じた表示の切り替え
        updateMessage();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView stores the root and after onDestroyView clears it.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous current registry is kept so it can be put back after setup. Bindings made
        // during super.onCreate then go to this fragment's injector.
        ViewBinderRegistry before = ViewBinderRegistry.swapCurrent(this.injector);

        // 引数とインジェクションの準備
        injectAndReadArguments(savedInstanceState);

        // コンポーネントの準備
        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(before);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback inflation: the view is whatever the superclass returns, and
        // findView gives null if that is null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so findView can resolve ids during bindAll in onViewCreated.
        rootView = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and messageView releases the destroyed hierarchy.
        rootView = null;
        messageView = null;
    }

    public static ToastDialogFragmentBuilder builder() {
        return new ToastDialogFragmentBuilder();
    }

    /**
     * Builder class for {@link ToastDialogFragment}.
     */
    public static class ToastDialogFragmentBuilder extends
            FragmentBuilder<ToastDialogFragmentBuilder, ToastDialog> {

        public ToastDialogFragmentBuilder setToastDialogParam(ToastDialogParam param) {
            args.putSerializable("toastDialogParam", param);
            return this;
        }

        @Override
        public ToastDialog build() {
            // The parameter travels in the arguments bundle, so readArguments gets it in onCreate,
            // after recreation too.
            ToastDialogFragment result = new ToastDialogFragment();
            result.setArguments(args);
            return result;
        }
    }

}
