/*
 * Concrete list screen: it inflates its layout, binds the list, container, empty message and
 * status bar fields of the base fragment, and wires row taps to openDetail. onCreate registers the
 * fragment on its own notifier; onViewCreated fires that notifier, which runs onViewChanged
 * against the view kept from onCreateView. onDestroyView clears the view fields again.
 */
package app.systeminformation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/** 通知情報一覧画面です。 */
public final class InformationListFragment extends InformationListBaseFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Private notifier; onViewCreated fires it to bind this fragment's views.
     */
    private final OnViewChangedNotifier viewBinder;
    private final Map<Class<?>, Object> injectedObjects;
    /**
     * Root view from onCreateView; internalFindViewById searches only inside it.
     */
    private View view;

    /**
     * The subscriber and adapter come from the base constructor; the notifier made here is used
     * from onCreate on.
     */
    public InformationListFragment() {
        super();
        this.viewBinder = new OnViewChangedNotifier();
        this.injectedObjects = new HashMap<>();
    }

    /**
     * Arguments set on the builder are passed to setArguments on the new fragment before it is returned.
     */
    public static class InformationListFragmentBuilder extends FragmentBuilder<InformationListFragmentBuilder, InformationListBaseFragment> {
        @Override
        public InformationListBaseFragment build() {
            InformationListFragment fragment = new InformationListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static InformationListFragmentBuilder builder() {
        return new InformationListFragmentBuilder();
    }

    /**
     * Attaches this fragment to the current notifier, which onCreate has made viewBinder. This screen
     * takes no args.
     */
    private void injectBinder(Bundle savedInstanceState) {
        // Must run while viewBinder is the current notifier, as onCreate arranges; called at other
        // times it would register on whichever notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        contentView = (ViewGroup) hasViews.internalFindViewById(R.id.information_list_content);
        listView = (ListView) hasViews.internalFindViewById(R.id.information_list_view);
        emptyMessageView = (TextView) hasViews.internalFindViewById(R.id.empty_message);
        statusBar = (ConnectionStatusView) hasViews.internalFindViewById(R.id.information_status_bar_view);
        // Row taps pass the adapter position straight to openDetail as the header index.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openDetail(position);
                }
            });
        }

        // 一覧設定を行う
        setupList();

        // ダイアログ設定を行う
        setupLoginDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends View> T internalFindViewById(int resourceId) {
        // Gives null before the layout exists and after onDestroyView clears view.
        if (view == null) {
            return null;
        }
        return view.findViewById(resourceId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // view was already stored by onCreateView, so lookups during binding find their views
        // here.
        super.onViewCreated(view, savedInstanceState);

        // Bind all views to fields and register listeners
        viewBinder.notifyViewChanged(this);
    }

    /**
     * super.onCreateView may supply the layout; only a null result inflates this screen's own
     * layout, without attaching it to the container.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate layout in parent
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Fall back to own layout
        if (view == null) {
            view = inflater.inflate(R.layout.system_information_fragment, container, false);
        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewBinder so injectBinder's registration lands on it, then restores the
        // previous notifier after super.onCreate.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        injectBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onDestroyView() {
        // Drops view references so none are kept after onDestroyView.
        super.onDestroyView();
        // Afterward internalFindViewById returns null until onCreateView runs again.
        this.view = null;
        this.contentView = null;
        this.listView = null;
        this.emptyMessageView = null;
        this.statusBar = null;
    }
}
