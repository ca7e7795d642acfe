/*
 * Binds the trade report layout, a LinearLayout root with a status bar, a list view, empty and
 * footer messages and a search button, to typed fields. inflate builds the tree and passes it to
 * bind. bind resolves each child once and throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.CustomScrollBarListView;
import jp.co.alravel.macaron.ark.controllers.common.StatusBarView_;

public final class TradeReportFragmentBinding implements ViewBinding {
    @NonNull
    public final TextView emptyMessage;
    @NonNull
    public final TextView footerComment;
    @NonNull
    public final CustomScrollBarListView listView;
    /**
     * The root view itself, the same object as rootView.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final Button searchButton;
    @NonNull
    public final StatusBarView_ statusBarView;
    @NonNull
    private final LinearLayout rootView;

    private TradeReportFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout, @NonNull TextView emptyMessage, @NonNull TextView footerComment, @NonNull CustomScrollBarListView listView, @NonNull Button searchButton, @NonNull StatusBarView_ statusBarView) {
        super();
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.emptyMessage = emptyMessage;
        this.footerComment = footerComment;
        this.listView = listView;
        this.searchButton = searchButton;
        this.statusBarView = statusBarView;
    }

    @NonNull
    public static TradeReportFragmentBinding bind(@NonNull View view) {
        LinearLayout rootLayout = ((LinearLayout) view);
        int id = R.id.empty_message;
        TextView emptyMessage = ViewBindings.findChildViewById(view, id);
        if (emptyMessage != null) {
            id = R.id.footer_comment;
            TextView footerComment = ViewBindings.findChildViewById(view, id);
            if (footerComment != null) {
                id = R.id.list_view;
                CustomScrollBarListView listView = ViewBindings.findChildViewById(view, id);
                if (listView != null) {
                    id = com.appsflyer.R.id.search_button;
                    Button searchButton = ViewBindings.findChildViewById(view, id);
                    if (searchButton != null) {
                        id = R.id.status_bar_view;
                        StatusBarView_ statusBarView = ViewBindings.findChildViewById(view, id);
                        if (statusBarView != null) {
                            return new TradeReportFragmentBinding(((LinearLayout) view), rootLayout, emptyMessage, footerComment, listView, searchButton, statusBarView);
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TradeReportFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return TradeReportFragmentBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static TradeReportFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. When attachToParent is true, addView below attaches the
        // view, and parent must then be non-null.
        View view = inflater.inflate(R.layout.mypage_trade_report_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return TradeReportFragmentBinding.bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
