/*
 * Binds a mail-event detail screen to its base fragment's text, toggle and button handlers, and
 * supplies it with a MailEventSetting and an action id through fragment arguments. The builder
 * stores both values in its argument bundle under fixed keys and sets that bundle on the new
 * fragment. onCreate reads them back into fields before super.onCreate. After onCreateView keeps
 * or inflates the root, onViewCreated triggers onViewChanged, which finds the views, wires the
 * setting and cancel buttons, then calls initialize; onDestroyView drops the root and the four
 * stored views.
 */
package jp.co.alravel.macaron.ark.st.controllers.settings;

import org.androidannotations.api.builder.FragmentBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.MailEventSetting;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MailEventDetailFragment extends SettingFragmentBase implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    /**
     * Each lookup searches rootView through internalFindViewById, so an id missing from the layout
     * yields null and that button simply gets no listener. initialize runs only after all four
     * fields are assigned.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        mainMailText = (TextView) finder.internalFindViewById(R.id.mail_event_main_mail_text);
        subMailText = (TextView) finder.internalFindViewById(R.id.mail_event_sub_mail_text);
        mainMailCheck = (ToggleButton) finder.internalFindViewById(R.id.mail_event_main_mail_check);
        subMailCheck = (ToggleButton) finder.internalFindViewById(R.id.mail_event_sub_mail_check);
        View setting_button = finder.internalFindViewById(R.id.setting_button);
        View cancel_button = finder.internalFindViewById(R.id.cancel_button);
        if (setting_button != null) {
            setting_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MailEventDetailFragment.this.onSettingClicked();
                }
            });
        }
        if (cancel_button != null) {
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MailEventDetailFragment.this.onCancelClicked();
                }
            });
        }
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so mailEventSetting and mailActionId are set by the
        // time the superclass creates.
        readArguments();
    }

    /**
     * Only keys that are present overwrite fields, so a missing key or a null bundle leaves the
     * field as it was. For example, builder().setMailActionId("a1").build() produces args holding
     * only mailActionId, so mailActionId becomes "a1" and mailEventSetting is left untouched.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // These key strings must match the ones written by setMailEventSetting and
            // setMailActionId below; if they differ, the value is silently skipped.
            if (args.containsKey("mailEventSetting")) {
                this.mailEventSetting = (MailEventSetting) args.getSerializable("mailEventSetting");
            }
            if (args.containsKey("mailActionId")) {
                this.mailActionId = args.getString("mailActionId");
            }
        }
    }

    public static MailEventDetailFragmentBuilder builder() {
        return new MailEventDetailFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating go to this fragment's own notifier.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier after super.onCreate stops this fragment's notifier from
        // collecting registrations made after its own creation.
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the mail-event detail layout, unattached, only when the superclass
        // supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.st_generic_setting_mail_event_detail_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        mainMailText = null;
        subMailText = null;
        mainMailCheck = null;
        subMailCheck = null;
    }

    /**
     * The setters write into the args bundle under the keys readArguments expects and return the
     * builder for chaining; build() sets that bundle on a new fragment.
     */
    public static class MailEventDetailFragmentBuilder extends FragmentBuilder<MailEventDetailFragmentBuilder, SettingFragmentBase> {
        @Override
        public SettingFragmentBase build() {
            MailEventDetailFragment fragment = new MailEventDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public MailEventDetailFragmentBuilder setMailActionId(String mailActionId) {
            args.putString("mailActionId", mailActionId);
            return this;
        }

        public MailEventDetailFragmentBuilder setMailEventSetting(MailEventSetting mailEventSetting) {
            args.putSerializable("mailEventSetting", mailEventSetting);
            return this;
        }
    }
}
