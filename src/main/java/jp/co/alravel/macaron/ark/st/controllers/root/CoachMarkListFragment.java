/*
 * Extends the product list fragment so that a tap on the coach-mark view ends the tutorial. While
 * onCreate runs, the fragment installs its own view-change notifier and registers itself with it.
 * onCreateView keeps the inflated root, and onViewCreated fires the notifier, which calls
 * onViewChanged. That callback looks up views from the stored root, attaches the click handler and
 * then runs initViews. onDestroyView drops the root so later lookups yield null.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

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

public final class CoachMarkListFragment extends STProductListFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> objectMap = new HashMap<>();

    /**
     * This runs while viewInjector is the current notifier, so the registration attaches this
     * fragment to its own notifier rather than to whichever one was active before onCreate.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Creates the builder for the fragment.
     *
     * @return The builder
     */
    public static CoachMarkListFragmentBuilder builder() {
        return new CoachMarkListFragmentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The result is null when the layout has no coach_mark_view or the root is gone; the click
        // handler is then skipped, but initViews still runs.
        View coachMark = hasViews.internalFindViewById(R.id.coach_mark_view);
        if (coachMark != null) {
            coachMark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CoachMarkListFragment.this.finishTutorial();
                }
            });
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go only through the stored root, so this returns null before onCreateView and
        // after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during injection and super.onCreate; the
        // previous notifier is then put back so registrations made elsewhere go to their own
        // notifier.
        OnViewChangedNotifier currentViewBinder = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(currentViewBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /**
     * Copies the accumulated arguments onto a new CoachMarkListFragment and hands it back typed as
     * STProductListFragment.
     */
    public static class CoachMarkListFragmentBuilder extends FragmentBuilder<CoachMarkListFragmentBuilder, STProductListFragment> {

        @Override
        public STProductListFragment build() {
            CoachMarkListFragment fragment = new CoachMarkListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
