package app.st.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Message dialog that reads title, image, and messages from its arguments and wires the close
 * button through a per-instance binder registry.
 */
public final class MessageFragment extends InfoDialogFragment implements ViewFinder, ViewBindable
{

    /**
     * Registrations made while this registry is current land here, and are bound later by bindAll
     * in onViewCreated.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();
    private View rootView;

    private void injectDependencies(Bundle savedInstanceState)
    {
        ViewBinderRegistry.registerBinder(this);

        readArguments();
    }

    private void readArguments()
    {
        Bundle args = getArguments();
        // With no argument bundle, every field keeps the value it already had.
        if ( args == null )
        {
            return;
        }

        // Each key is checked on its own, so an absent key leaves its field untouched rather than
        // setting it to null.
        if ( args.containsKey("title") )
        {
            title = args.getString("title");
        }

        if ( args.containsKey("imageId") )
        {
            // The value under "imageId" must be stored as an Integer, or this cast throws
            // ClassCastException.
            imageId = (Integer)args.getSerializable("imageId");
        }

        if ( args.containsKey("mainMessage") )
        {
            mainMessage = args.getString("mainMessage");
        }

        if ( args.containsKey("subMessage") )
        {
            subMessage = args.getString("subMessage");
        }
    }

    @Override
    public void bindViews(ViewFinder finder)
    {
        View closeButton = finder.findView(R.id.close_button);
        // If the layout has no close_button, no listener is attached and the dialog has no button
        // that closes it.
        if ( closeButton != null )
        {
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                }
            });
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, InfoDialogFragment>
    {

        @Override
        public InfoDialogFragment build() {
            MessageFragment fragment = new MessageFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Creates the view for this fragment and keeps a reference to it.
     *
     * @param inflater LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return return View for the fragment
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ){
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public <T extends View> T findView(int id)
    {
        // Returns null before onCreateView and after onDestroyView, so binders must handle null. The cast is
        // unchecked, so T must match the real view type.
        return rootView == null ? null : (T)rootView.findViewById(id);
    }

    /**
     * Registers this fragment and reads its arguments while its own registry is the current one.
     *
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap has to cover both injectDependencies and super.onCreate, so that everything
        // registered in either call goes to this fragment's registry. The previous registry is put
        // back afterwards.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);

        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    /**
     * Lets the registered binders bind the created views.
     *
     * @param view         The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Runs after super, so the root stored by onCreateView is already there when binders call
        // findView.
        injector.bindAll(this);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // After this, findView returns null until onCreateView runs again.
        rootView = null;
    }

}
