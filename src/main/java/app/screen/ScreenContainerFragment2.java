/*
 * Concrete screen host that inflates simple_screen_container_fragment, binds the navigation bar
 * through the AndroidAnnotations view-change notifier, and then loads the child screen named by
 * its ScreenContainerArgs. The lifecycle order matters: onCreate reads the arguments, onCreateView
 * keeps rootView, and onViewCreated fires onViewChanged, which finds the bar and calls loadScreen.
 * Instances are made through Builder, which stores the args under the same key that loadScreenArgs
 * reads.
 */
package app.screen;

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

import app.screen2.ScreenContainerArgs;

public final class ScreenContainerFragment2 extends ScreenHostFragment implements HasViews, OnViewChangedListener {
    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> providers = new HashMap<>();

    private void injectFragment(Bundle savedInstanceState) {
        // Registers into whichever notifier onCreate has swapped in, which is viewBinder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadScreenArgs();
    }

    private void loadScreenArgs() {
        Bundle argument = getArguments();
        // With no arguments or no screenContainerArgs key, screenArgs stays null and loadScreen
        // later adds nothing.
        if(argument != null) {

            if(argument.containsKey("screenContainerArgs")) {

                screenArgs = (ScreenContainerArgs) argument.getParcelable("screenContainerArgs");
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This triggers onViewChanged, which needs rootView to be set already by onCreateView.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The bar must be bound before loadScreen, since updateNavigationBarModel writes its model
        // to it.
        navigationBar = finder.internalFindViewById(R.id.navigation_bar);
        loadScreen();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration inside injectFragment land in
        // viewBinder; the previous notifier is put back afterwards.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null) {
            return rootView;
        }

        // Fallback for when the superclass supplies no view; attachToRoot is false because the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.simple_screen_container_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rootView = null;
        navigationBar = null;
    }

    public static class Builder extends FragmentBuilder<Builder, ScreenHostFragment> {
        @Override
        public ScreenHostFragment build() {
            ScreenContainerFragment2 fragment = new ScreenContainerFragment2();
            fragment.setArguments(args);

            return fragment;
        }

        public Builder setScreenArgs(ScreenContainerArgs screenArgs) {
            args.putParcelable("screenContainerArgs", screenArgs);
            return this;
        }

    }
}
