/*
 * Builds the rate settings screen on top of RateSettingPagerFragment, supplying the content view
 * and the wiring of its pager, tab bar and buttons. It takes no arguments. onCreate registers with
 * viewBinder while that registry is current, and the inherited onCreate creates the shared view
 * model. After the view is created, bindViews fetches the views and attaches handlers for cancel,
 * save and add-symbol. It then calls setupViews, which needs pager and tabBar to be set already.
 */
package app.ui.ratesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;

public final class RateSettingFragment extends RateSettingPagerFragment implements ViewFinder, ViewBindable {

    private View contentView;
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public RateSettingFragment() {
        super();
    }

    public static RateSettingFragmentBuilder builder() {
        return new RateSettingFragmentBuilder();
    }

    /**
     * There are no arguments to read, so init only registers this fragment.
     */
    private void init(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        // pager and tabBar must be assigned before the setupViews call at the end, because the
        // pager setup and the page observer use both.
        pager = (ViewPager) viewFinder.findView(R.id.pager);
        tabBar = (TabBar) viewFinder.findView(R.id.tab);
        View cancelButton = viewFinder.findView(R.id.cancel_button);
        View settingButton = viewFinder.findView(R.id.setting_button);
        View addSymbolHeader = viewFinder.findView(R.id.add_symbol_header);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }

        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
        }

        if (addSymbolHeader != null) {
            addSymbolHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddSymbolClicked();
                }
            });
        }

        // Called last so that pager, tabBar and the click handlers are in place when the page
        // observer first fires.
        setupViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previously current registry is restored once init and the inherited onCreate, which
        // initialises the view model, have run.
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(viewBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            // The layout is inflated only when the superclass returns no view.
            contentView = inflater.inflate(R.layout.rate_setting_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Dropping the pager and tab bar releases the old views. setupViews attaches the adapter
        // and listeners to the new ones on the next bindViews.
        pager = null;
        tabBar = null;
    }

    public static class RateSettingFragmentBuilder extends FragmentBuilder<RateSettingFragmentBuilder, RateSettingPagerFragment> {

        /**
         * There is nothing to configure, so the builder just sets its args on a new instance.
         */
        @Override
        public RateSettingPagerFragment build() {
            RateSettingFragment instance = new RateSettingFragment();
            instance.setArguments(args);

            return instance;
        }

    }

}
