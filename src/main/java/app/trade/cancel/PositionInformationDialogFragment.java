/*
 * Dialog that shows the details of one position. It reads the position from its arguments, finds
 * five value views, and wires the close button before calling the inherited bindPosition. onCreate
 * installs this instance's notifier while it registers itself and reads the arguments.
 * onCreateView keeps the root view, and onViewCreated triggers onViewChanged, whose lookups go
 * through that root. onDestroyView releases the root and the five value views.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class PositionInformationDialogFragment extends PositionInformationFragment
        implements HasViews, OnViewChangedListener {
    /**
     * Root searched by internalFindViewById. While it is null, every lookup returns null.
     */
    private View contentView;
    /**
     * Instance notifier. It is filled during onCreate and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs while this instance's notifier is installed, so the registration attaches here.
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
    }

    private void injectFragmentArguments() {
        Bundle args = getArguments();
        // Key "position" matches what showPosition writes. bindPosition dereferences position
        // without a null check, so this key must be present before the view is created.
        if (args != null && args.containsKey("position")) {
            position = (Position) args.getSerializable("position");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once contentView exists, so the lookups in onViewChanged can succeed.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null when an id is absent. Only the close button is checked before use.
        executionRateView = (NumberTextView) hasViews.internalFindViewById(R.id.execution_rate_text_view);
        executionDatetimeView = (MacaronTextView) hasViews.internalFindViewById(R.id.execution_datetime_text_view);
        orderNumberView = (MacaronTextView) hasViews.internalFindViewById(R.id.order_number_text_view);
        orderableQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.orderable_quantity_text_view);
        unExecutedQuantityView = (NumberTextView) hasViews.internalFindViewById(R.id.un_executed_quantity_text_view);
        View closeButton = hasViews.internalFindViewById(R.id.close_button);
        // The close button only dismisses; no result is reported anywhere.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PositionInformationDialogFragment.this.onCloseClicked();
                }
            });
        }
        // Binding follows the lookups because bindPosition writes to every one of these fields.
        bindPosition();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Copies the field into a local so the null check and the search use the same reference.
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate so that later registrations go
        // back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the position information layout, unattached, only when the superclass returns
        // no view.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.trade_order_position_information_dialog_fragment, container,
                    false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the views after super; the next onViewChanged assigns them again.
        contentView = null;
        executionRateView = null;
        executionDatetimeView = null;
        orderNumberView = null;
        orderableQuantityView = null;
        unExecutedQuantityView = null;
    }

    /**
     * Attaches the inherited args bundle to a new instance and returns it typed as its superclass.
     */
    public static class Builder extends FragmentBuilder<Builder, PositionInformationFragment> {

        @Override
        public PositionInformationFragment build() {
            PositionInformationDialogFragment fragment = new PositionInformationDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
