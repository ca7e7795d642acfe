/*
 * Error dialog fragment that creates its parent's set of error dialogs once its view exists.
 * onCreate makes this fragment's ViewBinderRegistry current, registers the fragment, runs the
 * parent onCreate, and then puts the previous registry back. onViewCreated calls bindAll on the
 * registry, and bindViews creates each dialog. rootView is held from onCreateView until
 * onDestroyView, so that findView can search child views in that span. The builder passes the
 * caller's arguments to a new instance; adding it to a FragmentManager is left to the caller.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.home.tabs.ErrorDialogFragment;

import org.androidannotations.api.builder.FragmentBuilder;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class ErrorHandler_ extends ErrorDialogFragment
        implements ViewFinder, ViewBindable {
    /**
     * Registry owned by this fragment. It is made current only while onCreate runs and is used
     * again by onViewCreated.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> extraObjects = new HashMap<>();
    private View rootView;
    public static ErrorHandlerBuilder builder() {
        return new ErrorHandlerBuilder();
    }

    /**
     * Creates an ErrorHandler_ instance.
     * The created fragment still has to be added to a FragmentManager by the caller.
     */
    public static class ErrorHandlerBuilder extends FragmentBuilder<ErrorHandlerBuilder, ErrorDialogFragment> {

        @Override
        public ErrorDialogFragment build() {
            ErrorHandler_ fragment_ = new ErrorHandler_();
            // args are the bundle built up through the FragmentBuilder calls, attached before the
            // fragment is handed back.
            fragment_.setArguments(args);
            return fragment_;

        }
        

    }

    private void inject(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent view setup, so the dialogs are created only once the fragment has
        // a view.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Eight dialogs are created in this fixed order. All of the create methods belong to the
        // parent class.
        createErrorDialog();
        createInitialLoadingErrorDialog();
        createAppEndDialog();
        createAppVersionErrorDialog();
        createMaintenanceErrorDialog();
        createReloginDeniedDialog();
        createReloginBusinessErrorDialog();
        createSessionExpiredDialog();
    }

    @Override
    public <T extends View > T findView(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups give null
        // instead of failing.
        if(rootView == null) {
            return null;
        }
    
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the registry that was current before. It is restored after
        // super.onCreate, so the swap covers only inject and the parent setup.
        ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's view so that findView can search it.
        return (rootView = super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops findView from reaching views of a destroyed layout.
        this.rootView = null;
    }
}
