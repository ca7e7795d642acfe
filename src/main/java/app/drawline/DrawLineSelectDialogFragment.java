/*
 * Concrete drawing-tool dialog built on DrawLineSelectorFragment. It reads the preselected
 * DrawLineType from its arguments and inflates draw_line_select_dialog unless the superclass
 * supplies a view. It then wires every tool button and the close button to the superclass click
 * handlers. In onCreate this fragment's own ViewBinderRegistry is made current, so
 * registerBinder(this) records the fragment there; after onViewCreated, bindAll(this) leads to
 * bindViews with the fragment acting as its own ViewFinder over rootView. The nested builder
 * stores the type under the same "selectDrawLineType" key that restoreArguments reads.
 */
package app.drawline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import simplex.macaron.chart.drawline.DrawLineType;

import org.androidannotations.api.builder.FragmentBuilder;

public final class DrawLineSelectDialogFragment extends DrawLineSelectorFragment implements ViewFinder, ViewBindable {

    /**
     * Set in onCreateView and cleared in onDestroyView; findView searches only under this view.
     */
    private View rootView;

    /**
     * Registry owned by this fragment: it collects the fragment as a binder during onCreate and is
     * told to bind once the view exists.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    private final Map<Class<?>, Object> objectsByClass = new HashMap<Class<?>, Object>();

    public DrawLineSelectDialogFragment() {
    }

    /**
     * savedInstanceState is not read here; the preselected type always comes from the arguments
     * Bundle, which the fragment framework keeps across recreation.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreArguments();
    }

    /**
     * Without arguments, or without the key, selectedDrawLineType stays null and
     * highlightSelectedButton then leaves every button unactivated.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("selectDrawLineType")) {
            this.selectedDrawLineType = (DrawLineType) arguments
                    .getSerializable("selectDrawLineType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the superclass takes precedence. This class inflates its own layout
        // only when super.onCreateView returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.draw_line_select_dialog, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, once rootView has been set in onCreateView, so findView can resolve
        // ids here.
        this.injector.bindAll(this);
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView runs and after onDestroyView clears rootView. bindViews copes with this by
        // null-checking every button.
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // An id missing from the inflated layout yields null here, and that button simply gets no
        // listener.
        View addTrendLineButton = finder.findView(R.id.add_trend_line_button);
        View addChannelLineButton = finder.findView(R.id.add_channel_line_button);
        View addVerticalLineButton = finder.findView(R.id.add_vertical_line_button);
        View addHorizontalLineButton = finder.findView(R.id.add_horizontal_line_button);
        View addRectangleButton = finder.findView(R.id.add_rectangle_button);
        View addTriangleButton = finder.findView(R.id.add_triangle_button);
        View addEllipseButton = finder.findView(R.id.add_ellipse_button);
        View addFibonacciRetracementButton = finder.findView(R.id.add_fibonacci_retracement_button);
        View addFibonacciTimezoneButton = finder.findView(R.id.add_fibonacci_timezone_button);
        View addFibonacciFanButton = finder.findView(R.id.add_fibonacci_fan_button);
        View addFibonacciArcButton = finder.findView(R.id.add_fibonacci_arc_button);
        View closeButton = finder.findView(R.id.close_button);

        // Each tool button hands its own view to onDrawLineButtonClick, which maps the view id
        // back to a DrawLineType through the superclass table; for example a tap on
        // add_ellipse_button reports ELLIPSE to the listener and then dismisses.
        if (addTrendLineButton != null) {
            addTrendLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addChannelLineButton != null) {
            addChannelLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addVerticalLineButton != null) {
            addVerticalLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addHorizontalLineButton != null) {
            addHorizontalLineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addRectangleButton != null) {
            addRectangleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addTriangleButton != null) {
            addTriangleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addEllipseButton != null) {
            addEllipseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addFibonacciRetracementButton != null) {
            addFibonacciRetracementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addFibonacciTimezoneButton != null) {
            addFibonacciTimezoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addFibonacciFanButton != null) {
            addFibonacciFanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        if (addFibonacciArcButton != null) {
            addFibonacciArcButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDrawLineButtonClick(view);
                }
            });
        }

        // The close button dismisses without reporting any type to the listener.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            });
        }

        // Called after the listeners are attached. restoreArguments has already run in onCreate, so the
        // preselected type is known by this point.
        highlightSelectedButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's registry is current only around injectDependencies and super.onCreate, so
        // registerBinder(this) lands in this.injector. The previous registry is put back
        // afterwards.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(this.injector);
        // Arguments are restored first so selectedDrawLineType is already set when super.onCreate runs.
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
    }

    /**
     * Typed to DrawLineSelectorFragment so callers handle the base dialog; args is the Bundle held
     * by FragmentBuilder, filled by the setters before build.
     */
    public static class DrawLineDialogBuilder extends FragmentBuilder<DrawLineDialogBuilder, DrawLineSelectorFragment> {

        public DrawLineDialogBuilder() {
            super();
        }

        /**
         * Returns the concrete dialog typed as DrawLineSelectorFragment. The builder's bundle
         * args is handed to setArguments.
         */
        @Override
        public DrawLineSelectorFragment build() {
            DrawLineSelectDialogFragment fragment = new DrawLineSelectDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The key must match the one restoreArguments checks; the value is stored as Serializable
         * and cast back to DrawLineType there.
         */
        public DrawLineDialogBuilder setDrawLineType(DrawLineType value) {
            args.putSerializable("selectDrawLineType", value);
            return this;
        }
    }

    /**
     * Entry point for creation: the returned builder can set the preselected type before build().
     */
    public static DrawLineDialogBuilder builder() {
        return new DrawLineDialogBuilder();
    }
}
