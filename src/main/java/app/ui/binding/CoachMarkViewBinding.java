/*
 * Wraps an inflated coach-mark layout, whose root is a RelativeLayout, and holds typed references
 * to its mask view, message text and polygon image. The inflate methods build the view tree and
 * pass it to bind, which looks up each child once so callers never need findViewById afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.coachmark.CoachMarkMaskView;

public final class CoachMarkViewBinding implements ViewBinding {
    @NonNull
    public final CoachMarkMaskView coachMarkMaskView;
    @NonNull
    public final TextView coachMarkMessageView;
    @NonNull
    public final ImageView polygon;
    @NonNull
    private final RelativeLayout rootView;

    private CoachMarkViewBinding(@NonNull RelativeLayout rootView, @NonNull CoachMarkMaskView coachMarkMaskView, @NonNull TextView coachMarkMessageView, @NonNull ImageView polygon) {
        super();
        this.rootView = rootView;
        this.coachMarkMaskView = coachMarkMaskView;
        this.coachMarkMessageView = coachMarkMessageView;
        this.polygon = polygon;
    }

    @NonNull
    public static CoachMarkViewBinding bind(@NonNull View view) {
        int id = R.id.coach_mark_mask_view;
        CoachMarkMaskView coachMarkMaskView = ViewBindings.findChildViewById(view, id);
        if (coachMarkMaskView != null) {
            id = R.id.coach_mark_message_view;
            TextView coachMarkMessageView = ViewBindings.findChildViewById(view, id);
            if (coachMarkMessageView != null) {
                id = R.id.polygon;
                ImageView polygon = ViewBindings.findChildViewById(view, id);
                if (polygon != null) {
                    return new CoachMarkViewBinding(((RelativeLayout) view), coachMarkMaskView, coachMarkMessageView, polygon);
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static CoachMarkViewBinding inflate(@NonNull LayoutInflater inflater) {
        return CoachMarkViewBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static CoachMarkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params. Attaching
        // is done by addView below, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.coach_mark_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return CoachMarkViewBinding.bind(view);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
