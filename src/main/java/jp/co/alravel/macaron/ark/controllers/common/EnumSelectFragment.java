/*
 * Concrete EnumSelectDialog that takes its settings from fragment arguments and binds its views
 * through a ViewBinderRegistry. onCreate makes this fragment's registry current, registers the
 * fragment and reads the arguments, then restores the previous registry. onCreateView keeps the
 * root view. onViewCreated triggers bindViews, which finds the grid and cancel button, hooks their
 * listeners and calls setupGridView. The nested builder writes the same argument keys that
 * readArguments reads, so the two must change together.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import com.dmm.DMMBitcoin.R;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * 列挙型を選択させるダイアログ
 */
public final class EnumSelectFragment extends EnumSelectDialog implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

    private View rootView;

    private void injectAndReadArguments(Bundle savedInstanceState) {

        // コントローラごとにインジェクションハンドラを登録
        ViewBinderRegistry.registerBinder(this);

        // 引数
        readArguments();

    }

    /**
     * Only keys that are present are copied, so a missing key keeps the field's default. The
     * defaults are one column, no cancel button, no preselected value and a null enumTypes list.
     * With no arguments at all, every default stays.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("numColumns")) {
            numColumns = arguments.getInt("numColumns");
        }
        if (arguments.containsKey("enumTypes")) {
            // The cast is unchecked, so the element type of the stored list is not verified here.
            enumTypes = (ArrayList<Enum<?>>) arguments.getSerializable("enumTypes");
        }
        if (arguments.containsKey("selectedEnumType")) {
            selectedEnumType = (Enum<?>) arguments.getSerializable("selectedEnumType");
        }
        if (arguments.containsKey("showCancelButton")) {
            showCancelButton = arguments.getBoolean("showCancelButton");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // コンポーネントのインジェクション
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {

        // インタフェース
        gridView = (GridView) finder.findView(R.id.enum_type_grid_view);

        // ボタン
        cancelButton = (Button) finder.findView(R.id.cancel_button);
        // Listeners are attached only to views that were found. setupGridView, which runs last,
        // needs both ids to exist in the layout.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
        }

        // 値が変わった時のイベントリスナーの登録
        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter's item at the tapped position is the enum value passed on to
                    // selectEnum.
                    selectEnum((Enum<?>) adapterView.getAdapter().getItem(position));
                }
            });
        }

        // 引数に応じた表示の切り替え
        setupGridView();
    }

    @Override
    public <T extends View> T findView(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the registry that was current. It is put back after super.onCreate,
        // so this fragment's registry is current only during its own setup.
        ViewBinderRegistry before = ViewBinderRegistry.swapCurrent(this.injector);

        // 引数とインジェクションの準備
        injectAndReadArguments(savedInstanceState);

        // コンポーネントの準備
        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(before);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the fragment's own layout is inflated without
        // attaching it to the container.
        if (view == null) {
            view = inflater.inflate(R.layout.enum_select_dialog_fragment, container, false);
        }
        // Stored so findView can resolve ids when bindAll runs in onViewCreated.
        rootView = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes findView return null once the view is gone. Dropping the view
        // fields releases the destroyed hierarchy.
        rootView = null;
        gridView = null;
        cancelButton = null;
    }

    public static EnumSelectFragmentBuilder builder() {
        return new EnumSelectFragmentBuilder();
    }

    /**
     * Builder class for {@link EnumSelectFragment}.
     */
    public static class EnumSelectFragmentBuilder extends
            FragmentBuilder<EnumSelectFragmentBuilder, EnumSelectDialog> {

        public EnumSelectFragmentBuilder setNumColumns(int numColumns) {
            args.putInt("numColumns", numColumns);
            return this;
        }

        public EnumSelectFragmentBuilder setEnumTypes(ArrayList<Enum<?>> enumTypes) {
            args.putSerializable("enumTypes", enumTypes);
            return this;
        }

        public EnumSelectFragmentBuilder setSelectedEnumType(Enum<?> type) {
            args.putSerializable("selectedEnumType", type);
            return this;
        }

        public EnumSelectFragmentBuilder setShowCancelButton(boolean show) {
            args.putBoolean("showCancelButton", show);
            return this;
        }

        @Override
        public EnumSelectDialog build() {
            // Arguments are attached before the fragment is returned, so readArguments sees them
            // in onCreate. They are also kept when the fragment manager recreates the fragment.
            EnumSelectFragment result = new EnumSelectFragment();
            result.setArguments(args);
            return result;
        }
    }

}
