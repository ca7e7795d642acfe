/*
 * Concrete deposit menu dialog that inflates deposit_menu_dialog and binds its views by id through
 * a ViewBinderRegistry. The lifecycle runs in this order: onCreate makes this fragment's registry
 * current and registers the fragment. onCreateView keeps the root view. onViewCreated calls the
 * registry's bindAll. bindViews assigns the container, the notice label and the close handler, and
 * only then calls setupViews from the base class. onDestroyView drops the view references, and a
 * static builder creates instances with arguments attached.
 */
package deposit.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class DepositMenuDialog extends DepositMenuBaseDialog implements ViewFinder, ViewBindable {
    /**
     * Fragmentを組み立てるためのファクトリクラスを返す.
     *
     * @return DepositMenuDialogBuilderのインスタンス
     */
    public static DepositMenuDialogBuilder builder() {
        return new DepositMenuDialogBuilder();
    }

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> instanceMap = new HashMap();

    /**
     * Registers this fragment for view binding.
     */
    private void injectMembers(Bundle savedInstanceState) {

        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        final DepositMenuDialog fragment = this;
        // Both fields must resolve, since setupViews uses them without null checks.
        this.buttonContainer = finder.findView(com.dmm.DMMBitcoin.R.id.deposit_button_container);
        this.noticeLabel = finder.findView(com.dmm.DMMBitcoin.R.id.deposit_notice_label);
        View closeButton = finder.findView(com.dmm.DMMBitcoin.R.id.close_button);
        // A layout without a close_button simply gets no close handler.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onCloseClicked();
                }
            });
        }

        // This runs last, so that buttonContainer and noticeLabel are already assigned when the
        // base class fills them.
        setupViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView has stored a root or after onDestroyView cleared it.
        return this.rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This registry is current only around super.onCreate, and the previous one is put back
        // afterwards.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(this.injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous registry is restored even though this fragment's own injector field still
        // holds its registry for bindAll.
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass view is used if it returns one; otherwise the layout is inflated without
        // attaching it to the container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater
                    .inflate(com.dmm.DMMBitcoin.R.layout.deposit_menu_dialog, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps the fragment from holding views of a destroyed hierarchy, and
        // findView returns null until a new view is created.
        this.rootView = null;
        buttonContainer = null;
        noticeLabel = null;
    }


    /**
     * {@link DepositMenuDialog}を組み立てるためのBuilderクラス.
     *
     */
    public static class DepositMenuDialogBuilder extends
            FragmentBuilder<DepositMenuDialog.DepositMenuDialogBuilder, DepositMenuBaseDialog> {

        @Override
        public DepositMenuBaseDialog build() {
            // The instance is typed as the base dialog, and the builder's accumulated args become
            // its fragment arguments.
            DepositMenuBaseDialog fragment = new DepositMenuDialog();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
