/*
 * A menu cell with two mode buttons and a ModeSwitchView that switch the app between the ST and EX
 * modes kept in Property. Subclasses must assign the two buttons and the switch before
 * setupModeSwitch() runs. That method must also run before the animation methods or
 * onDetachedFromWindow(), because it builds the forward (0 to 1) and reverse (1 to 0) animators
 * that feed the switch's phase. Both animators share one listener, which disables both buttons
 * during a run and links the run to the view's lifecycle so that a pause, stop or destroy cancels
 * it. A normal end enables the button for the stored mode and calls onCellExpand() on an
 * ExpandableCellListener, while a cancel snaps the switch back to the stored mode.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.ark.viewcomponents.modeswitch.ModeSwitchView;

public class DrawerMenuCellModeTabBarView extends DrawerMenuCellView {

    /**
     * Enabled only for the mode held in Property; both are disabled while an animation runs.
     */
    protected Button stModeButton;
    protected Button exModeButton;

    protected ModeSwitchView modeSwitchView;

    /**
     * Null until setupModeSwitch() builds them.
     */
    protected ValueAnimator forwardAnimator;
    protected ValueAnimator reverseAnimator;

    public DrawerMenuCellModeTabBarView(final Context context) {
        super(context);
    }

    public DrawerMenuCellModeTabBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerMenuCellModeTabBarView(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * If the stored mode is ST, only the ST button is enabled; if it is EX, only the EX button.
     * Any other mode leaves both disabled.
     */
    private void updateModeButtons() {
        stModeButton.setEnabled(Property.getAppMode() == AppMode.ST);
        exModeButton.setEnabled(Property.getAppMode() == AppMode.EX);
    }

    private void updateModeSwitch() {
        // Phase 0 stands for ST, and any other mode shows 1.
        modeSwitchView.setPhase(Property.getAppMode() == AppMode.ST ? 0.0f : 1.0f);
    }

    @Override
    protected DrawerMenuCellView createChildCell(MenuInfo menuInfo) {
        // This cell holds no sub menu, so asking for a child cell throws.
        throw new UnsupportedOperationException("cannot create sub menu");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling a running animator triggers the shared listener's cancel and end callbacks,
        // which resync the switch and remove the lifecycle observer.
        forwardAnimator.cancel();
        reverseAnimator.cancel();
    }

    protected void setupModeSwitch() {
        modeSwitchView.setLeftText(getContext().getString(R.string.drawer_st_mode));
        modeSwitchView.setLeftDescription(StringUtils.getResourceString(R.string.M0397));
        modeSwitchView.setRightText(getContext().getString(R.string.drawer_ex_mode));
        modeSwitchView.setRightDescription(StringUtils.getResourceString(R.string.M0398));

        ValueAnimator.AnimatorListener animatorListener =
            new ValueAnimator.AnimatorListener() {
                // One flag is shared by both animators because they share this listener. It is
                // reset at each start and checked at the end, since Android calls onAnimationEnd()
                // after onAnimationCancel().
                private boolean cancelled = false;

                // Stays null when the view has no lifecycle owner, so detach is skipped.
                private AnimatorLifecycleAdapter lifecycleAdapter;

                @Override
                public void onAnimationCancel(final Animator animation) {
                    updateModeSwitch();

                    cancelled = true;

                    if (lifecycleAdapter != null) {
                        AnimatorLifecycleAdapter.detach(DrawerMenuCellModeTabBarView.this, lifecycleAdapter);
                    }
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    updateModeButtons();

                    if (lifecycleAdapter != null) {
                        AnimatorLifecycleAdapter.detach(DrawerMenuCellModeTabBarView.this, lifecycleAdapter);
                    }

                    // A cancelled run still resyncs the buttons above but never triggers the
                    // expand callback.
                    if (cancelled) {
                        return;
                    }

                    final MenuInfo menuInfo = getMenuInfo();
                    if (menuInfo == null) {
                        return;
                    }
                    CellListener listener = menuInfo.getListener();
                    if (listener instanceof ExpandableCellListener) {
                        ((ExpandableCellListener) listener).onCellExpand();
                    }
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }

                @Override
                public void onAnimationStart(final Animator animation) {
                    stModeButton.setEnabled(false);
                    exModeButton.setEnabled(false);

                    cancelled = false;
                    lifecycleAdapter = AnimatorLifecycleAdapter.attach(DrawerMenuCellModeTabBarView.this, animation);
                }
            };

        // Both directions take 180 ms.
        final int canceledAnimationDuration = 180;

        forwardAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        forwardAnimator.setDuration(canceledAnimationDuration);
        // The switch receives every animated value as an update listener.
        forwardAnimator.addUpdateListener(modeSwitchView);
        forwardAnimator.addListener(animatorListener);

        reverseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        reverseAnimator.setDuration(canceledAnimationDuration);
        reverseAnimator.addUpdateListener(modeSwitchView);
        reverseAnimator.addListener(animatorListener);

        // Brings the switch and buttons in line with the stored mode before any animation.
        updateModeSwitch();
        updateModeButtons();
    }

    protected void openQuickGuide() {
        // The quick guide URL is looked up by key for the current theme and opened with that
        // screen.
        String url = UrlUtils.getUrlForCurrentTheme(getContext(), "quickguide_manual_url");
        ScreenNavigator2.openScreenWithTag(getContext(), Screen.QuickGuideQuestion, url);
    }

    /**
     * Does nothing when the cell has no menu info or listener.
     */
    protected void onMenuItemTapped() {
        final MenuInfo menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return;
        }

        final CellListener listener = menuInfo.getListener();
        if (listener == null) {
            return;
        }

        listener.onCellClick(this);
    }

    protected void animateForward() {
        // Neither direction starts while either is running, so the shared listener's cancelled
        // flag and lifecycle adapter belong to one run at a time.
        if (reverseAnimator.isRunning() || forwardAnimator.isRunning()) {
            // どちらかが走っているならスキップ
            return;
        }
        forwardAnimator.start();
    }

    public void animateReverse() {
        if (reverseAnimator.isRunning() || forwardAnimator.isRunning()) {
            // どちらかが走っているならスキップ
            return;
        }
        reverseAnimator.start();
    }

    /**
     * Cancels its animator at the first pause, stop or destroy event of the view's lifecycle.
     */
    private static class AnimatorLifecycleAdapter
            implements LifecycleEventObserver
    {

        private Animator animator;

        AnimatorLifecycleAdapter(final Animator animator) {
            this.animator = animator;
        }

        /**
         * view に lifecycle を紐づけて、lifecycle のイベントが ON_PAUSE, ON_STOP, ON_DESTROY
         * のときに animation を cancel する。
         *
         * @param view     紐づける Animation が所属する view
         * @param animator animation
         * @return AnimatorLifecycleAdapter か、null (view に lifecycle が見つからなかったとき)
         */
        public static AnimatorLifecycleAdapter attach(final View view, final Animator animator) {
            final LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(view);
            if (lifecycleOwner == null) {
                return null;
            }

            final AnimatorLifecycleAdapter lifecycleAdapter = new AnimatorLifecycleAdapter(animator);

            lifecycleOwner.getLifecycle().addObserver(lifecycleAdapter);

            return lifecycleAdapter;
        }

        /**
         * attach と対になる。
         *
         * @param view             紐づける Animation が所属する view
         * @param lifecycleAdapter attach で得た adapter
         */
        public static void detach(final View view, final AnimatorLifecycleAdapter lifecycleAdapter) {
            final LifecycleOwner lifecycleOwner = ViewTreeLifecycleOwner.get(view);
            if (lifecycleOwner == null) {
                return;
            }

            lifecycleOwner.getLifecycle().removeObserver(lifecycleAdapter);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            switch (event) {
                case ON_PAUSE:
                case ON_STOP:
                case ON_DESTROY:
                    animator.cancel();
                    // The observer removes itself after cancelling, so later events don't cancel
                    // the animator again.
                    source.getLifecycle().removeObserver(this);
                    break;
            }
        }
    }
}
