/*
 * Holds typed references to the views of one product list cell without data binding. bind casts
 * the given view to the cell root and looks up seven required children one after another. If a
 * child is absent, it throws a NullPointerException that names the first missing id. inflate
 * creates the cell layout and hands its root to bind. The root view is stored twice: as the
 * private root returned by getRoot and as the public symbolCell field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.st.controllers.common.STSeparatableListCellView;
import jp.co.alravel.macaron.ark.st.controllers.product.STProductChangeValueView;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.list.ListLineChart;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class ProductListCellBinding2 implements ViewBinding {
    /**
     * Same object as symbolCell; both come from the view passed to bind.
     */
    private final STSeparatableListCellView rootView;

    public final STSeparatableListCellView symbolCell;
    public final ListLineChart symbolChart;
    public final ImageView symbolIcon;
    public final NumberTextView minimumAmount;
    public final MacaronTextView symbolName;
    public final MacaronTextView symbolNameShort;
    public final MacaronTextView symbolRate;
    public final STProductChangeValueView dayBeforeChange;

    private  ProductListCellBinding2(STSeparatableListCellView rv, STSeparatableListCellView vc, ListLineChart llc, ImageView iv, NumberTextView ntv, MacaronTextView mtv, MacaronTextView mtv2, MacaronTextView mtv3, STProductChangeValueView pcv) {
        super();
        this.rootView = rv;
        this.symbolCell = vc;
        this.symbolChart = llc;
        this.symbolIcon = iv;
        this.minimumAmount = ntv;
        this.symbolName = mtv;
        this.symbolNameShort = mtv2;
        this.symbolRate = mtv3;
        this.dayBeforeChange = pcv;
    }

    @Override
    public STSeparatableListCellView getRoot() {
        return this.rootView;
    }

    public static ProductListCellBinding2 bind(View view) {
        // Throws ClassCastException if the view passed in is not an STSeparatableListCellView.
        STSeparatableListCellView rootView = (STSeparatableListCellView)view;
        // Tracks the id of the view being looked up, for the error message
        int viewId = R.id.symbol_chart;
        // Each lookup runs only if the previous one found its view, so checking stops at the first
        // absent child.
        ListLineChart listLineChart = (ListLineChart)ViewBindings.findChildViewById(view, R.id.symbol_chart);
        if (listLineChart != null) {
            viewId = R.id.symbol_icon;
            ImageView symbolIcon = (ImageView)ViewBindings.findChildViewById(view, R.id.symbol_icon);
            if (symbolIcon != null) {
                viewId = R.id.symbol_minimumRequiredAmount;
                NumberTextView minimumAmount = (NumberTextView)ViewBindings.findChildViewById(view, R.id.symbol_minimumRequiredAmount);
                if (minimumAmount != null) {
                    viewId = R.id.symbol_name;
                    MacaronTextView symbolName = (MacaronTextView)ViewBindings.findChildViewById(view, R.id.symbol_name);
                    if (symbolName != null) {
                        viewId = R.id.symbol_name_short;
                        MacaronTextView symbolNameShort = (MacaronTextView)ViewBindings.findChildViewById(view, R.id.symbol_name_short);
                        if (symbolNameShort != null) {
                            viewId = R.id.symbol_rate;
                            MacaronTextView symbolRate = (MacaronTextView)ViewBindings.findChildViewById(view, R.id.symbol_rate);
                            if (symbolRate != null) {
                                viewId = R.id.symbol_the_day_before;
                                STProductChangeValueView dayBeforeChange = (STProductChangeValueView)ViewBindings.findChildViewById(view, R.id.symbol_the_day_before);
                                if (dayBeforeChange != null) {
                                    // Reached only when all seven lookups returned non-null; the
                                    // root is passed for both the root and the symbolCell
                                    // parameters.
                                    return new ProductListCellBinding2(rootView, rootView, listLineChart, symbolIcon, minimumAmount, symbolName, symbolNameShort, symbolRate, dayBeforeChange);
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewId still holds the id of the lookup that failed. For example, if symbol_icon is
        // absent, viewId was set to R.id.symbol_icon just before that lookup and never advanced,
        // so the message names symbol_icon.
        String resName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    public static ProductListCellBinding2 inflate(LayoutInflater inflater) {
        // No parent, so the root has no container layout params and is not attached.
        return ProductListCellBinding2.inflate(inflater, null, false);
    }

    public static ProductListCellBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it; attaching is always
        // left to the step below.
        View root = inflater.inflate(R.layout.st_product_list_list_cell_view, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return ProductListCellBinding2.bind(root);
    }
}
