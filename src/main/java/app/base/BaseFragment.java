package app.base;

import androidx.fragment.app.Fragment;

import app.navigation.DialogHost;

/**
 * Base of the app's screens: a plain Fragment that a tab host or screen container can show.
 */
public class BaseFragment extends Fragment implements DialogHost {
}
