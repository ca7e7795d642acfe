/*
 * Turns the fragment's user-visible hint and its resumed state into onVisible and onInvisible
 * callbacks, which fire only while resumed and when the hint actually changes. The hint is pushed
 * down to child fragments of the same kind, seeded on fresh view creation from whether all parents
 * are ready, and saved and restored across state loss.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.theme.BaseTaskFragment;
import app.theme.ResourceUtils;

public abstract class VisibilityAwareFragment extends BaseTaskFragment {

    /**
     * Set by any setUserVisibleHint call and cleared in onCreate, so onActivityCreated restores
     * the saved hint only when nothing set one in between.
     */
    private boolean userVisibilityHintSet;
    private boolean resumed = false;

    protected boolean isResumed2() {
        return resumed;
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls super directly, restoring the hint without firing callbacks or touching children.
        if (savedInstanceState != null && !userVisibilityHintSet)
            super.setUserVisibleHint(savedInstanceState.getBoolean("userVisivilityHint"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userVisibilityHintSet = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState == null) {
            setUserVisibleHint(ResourceUtils.areAllParentsReady(this));
        }
        return onCreateView;
    }

    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            onInvisible();
        }
        resumed = false;
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibilityHintSet = true;

        // An unchanged value returns early but still counts as set.
        if (isVisibleToUser == getUserVisibleHint()) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);
        // Outside the resumed state no callback fires here; onResume reports visibility once the
        // fragment resumes.
        if (isVisibleToUser && resumed) {
            onVisible();
        } else if (resumed) {
            onInvisible();
        }

        // Child fragments are reachable only while added; each visibility-aware child runs its own
        // change check and callbacks.
        if (isAdded()) {
            List<Fragment> subFragments = getChildFragmentManager().getFragments();
            if (subFragments == null) {
                return;
            }
            for (Fragment f : subFragments) {
                if (f instanceof VisibilityAwareFragment) {
                    f.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisible runs before resumed becomes true, whereas onPause calls onInvisible before
        // clearing it.
        if (getUserVisibleHint()) {
            onVisible();
        }
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("userVisivilityHint", getUserVisibleHint());
    }
}
