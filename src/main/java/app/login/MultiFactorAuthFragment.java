/*
 * Gives the second-factor screen its layout, its TOTP type and its button wiring. The Builder
 * writes the TOTP type into the fragment arguments, and onCreate reads it back into the base class
 * field. onCreateView keeps the root view, and findView looks up child views in it, returning null
 * once the view is gone. bindViews takes views from a ViewFinder, attaches the click handlers,
 * then calls initViews. onDestroyView drops every view reference the fragment holds.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.TotpType;

public final class MultiFactorAuthFragment extends LoginAuthFragment implements ViewFinder,

        ViewBindable
{


    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
            extends FragmentBuilder<Builder, LoginAuthFragment>
    {

        /**
         * Always builds a MultiFactorAuthFragment but returns it as the base type, with the
         * collected arguments attached.
         */
        @Override
        public LoginAuthFragment build()
        {
            LoginAuthFragment fragment = new MultiFactorAuthFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setTotpType(TotpType totpType)
        {
            // The key must match the one readTotpTypeArgument checks.
            args.putSerializable("totpType", totpType);
            return this;
        }

    }

    private void injectAndRestore(Bundle savedInstanceState)
    {
        ViewBinderRegistry.registerBinder(this);
        readTotpTypeArgument();
    }

    private void readTotpTypeArgument()
    {
        Bundle args = getArguments();
        // Missing arguments or a missing key leave totpType null, so initViews keeps the generate
        // button visible.
        if (args != null && args.containsKey("totpType")) {
            super.totpType = (TotpType) args.getSerializable("totpType");
        }
    }



    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    /**
     * Set in onCreateView and cleared in onDestroyView, and findView depends on it.
     */
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);

    }

    @Override
    public void bindViews(ViewFinder finder)
    {
        super.authCodeEditText = (EditText) finder.findView(R.id.auth_code_edit_text);
        super.generateButton = finder.findView(R.id.generate_auth_code_button);
        final View authenticationButton = finder.findView(R.id.authentication_button);
        final View loginInquiryByForm = finder.findView(R.id.login_inquiry_by_form);

        // Each view is checked for null, so a layout without one of these IDs simply gets no
        // listener for it.
        if (generateButton != null) {
            generateButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    onGenerateCodeClicked();
                }
            });
        }

        if (authenticationButton != null) {
            authenticationButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    onAuthenticateClicked();
                }
            });
        }

        if (loginInquiryByForm != null) {
            loginInquiryByForm.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    openInquiry();
                }
            });
        }

        // Runs last so initViews sees the bound generateButton.
        initViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int resId)
    {
        // Returns null whenever no view hierarchy exists, instead of failing.
        return rootView == null ? null : (T) rootView.findViewById(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // This fragment's registry is made current while the arguments are read and the base
        // onCreate runs, and the previous registry is put back afterwards.
        ViewBinderRegistry old = ViewBinderRegistry.swapCurrent(injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(old);


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {


        // A view from the base class is used when there is one. Otherwise the multi-factor layout
        // is inflated without attaching it, leaving that to the fragment framework.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.multi_factor_authentication_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // View references are dropped here, but the handler stays bound until onDestroy.
        rootView = null;
        super.authCodeEditText = null;
        super.generateButton = null;
    }



}
