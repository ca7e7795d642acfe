/*
 * Concrete marketing notification screen that inflates
 * generic_setting_marketing_notification_fragment and binds it through the AndroidAnnotations
 * notifier. onCreate registers this fragment with viewBinder, and onCreateView keeps the root
 * view. onViewCreated then triggers onViewChanged, which finds the radio group, the annotation
 * text and both buttons before calling initialize. onDestroyView drops the view references so
 * nothing points at a destroyed view tree.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * マーケットティング通知画面
 */
public final class MarketingNotificationScreen extends MarketingNotificationBase implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    private void injectFragment(Bundle savedInstanceState) {
        // Runs while onCreate has viewBinder installed as the static notifier, so the registration
        // goes into viewBinder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This triggers onViewChanged, which needs rootView to be set already by onCreateView.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        marketingRadioGroup = finder.internalFindViewById(R.id.marketing_notification_radio_group);
        annotationText = finder.internalFindViewById(R.id.marketing_notification_annotation);
        // Each button is wired only when it is present in the layout; a missing one is skipped.
        View settingButton = finder.internalFindViewById(R.id.setting_button);
        View cancelButton = finder.internalFindViewById(R.id.cancel_button);

        // 設定ボタン
        if(settingButton != null) {
             settingButton.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     // Saving reads the current radio selection, stores it and shows the
                     // confirmation dialog.
                     saveMarketingNotification();
                 }
             });
        }

        if(cancelButton != null) {

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }

        // Called last so the base class sees the fields bound above.
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, when rootView is null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so later fragments register with
        // their own notifier.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; otherwise the layout is inflated with attachToRoot
        // false, since the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.generic_setting_marketing_notification_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rootView = null;
        marketingRadioGroup = null;
        annotationText = null;
    }

    public static class Builder extends FragmentBuilder<Builder, MarketingNotificationBase> {
        @Override
        public MarketingNotificationBase build() {
            // Returns the concrete screen typed as MarketingNotificationBase, carrying whatever
            // arguments the builder collected.
            MarketingNotificationScreen fragment = new MarketingNotificationScreen();
            fragment.setArguments(args);

            return fragment;
        }

    }
}
