/*
 * Builds the paging control view: first, previous, next and last buttons plus a current-page text.
 * Each constructor registers the view as a binder in a registry of its own, and onFinishInflate
 * inflates the paging layout once and hands this view to that registry, which leads to bindViews
 * filling the inherited fields through findView and wiring a click listener onto each button
 * found. The listeners forward to the inherited firstPage, previousPage, nextPage and lastPage, so
 * the page logic lives in PagingView. The build methods call onFinishInflate so a view made in
 * code is usable on return.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

/**
 * Use the local static builder for instantiation
 */
public final class PagingView_
extends
PagingView
implements ViewFinder, ViewBindable
{
    /**
     * Guards onFinishInflate so inflation and binding happen only once, even if the method is
     * called again.
     */
    private boolean viewInflated = false;
    private final ViewBinderRegistry notifier = new ViewBinderRegistry();

    public PagingView_(Context context) {
        super(context);
        initPagingView();
    }

    public PagingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPagingView();
    }

    public PagingView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPagingView();
    }

    public static PagingView build(Context context) {
        PagingView_ instance = new PagingView_(context);
        // Called directly because a view made in code is not inflated from XML, so nothing else
        // would add its children.
        instance.onFinishInflate();
        return instance;
    }

    public static PagingView build(Context description, AttributeSet attrs) {
        PagingView_ instance = new PagingView_(description, attrs);
        instance.onFinishInflate();
        return instance;
    }


    public static PagingView build(Context context, AttributeSet attrs, int defStyle) {
        PagingView_ instance = new PagingView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void initPagingView() {
        // Register this view with its own notifier, then restore the previous one
        ViewBinderRegistry previousNotifier = ViewBinderRegistry.swapCurrent(notifier);
        ViewBinderRegistry.registerBinder(this);
        // Restores the registry that was current before, so this view's registry does not stay
        // current after construction.
        ViewBinderRegistry.swapCurrent(previousNotifier);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        firstPageButton = finder.findView(R.id.first_page_button);
        previousPageButton = finder.findView(R.id.previous_page_button);
        nextPageButton = finder.findView(R.id.next_page_button);
        lastPageButton = finder.findView(R.id.last_page_button);
        // The page text is only looked up; it gets no listener.
        pageTextView = finder.findView(R.id.current_page);

        // Each button is checked for null, so a layout without one of these ids leaves that button
        // unwired instead of throwing.
        if (firstPageButton != null) {
            firstPageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    firstPage();
                }
            });
        }

        if (previousPageButton != null) {
            previousPageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    previousPage();
                }
            });
        }

        if (nextPageButton != null) {
            nextPageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    nextPage();
                }
            });
        }

        if (lastPageButton != null) {
            lastPageButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    lastPage();
                }
            });
        }
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast: a widget of another type than the receiving field fails with
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            // Inflating first matters, since the lookups in bindViews search this view's children.
            inflate(getContext(), R.layout.common_paging_view, this);
            notifier.bindAll(this);
        }
        // Runs after binding, so the superclass sees the buttons already assigned.
        super.onFinishInflate();
    }

}
