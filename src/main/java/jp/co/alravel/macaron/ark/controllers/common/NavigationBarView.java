/*
 * Custom navigation bar whose look is driven by a NavigationBarModel. Setting a model, or
 * restoring view state, posts one update that writes the combined title and each button's
 * visibility to the child views, plus the chart-visible activated state and the reload enabled
 * state. Updates are skipped while the view is not attached to a window. Every button registered
 * in setupClickListeners shares one listener that maps the clicked view's id to an ActionType.
 * That action is passed, with this view, to the registered listener.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener.ActionType;

/**
 * 汎用ナビゲーションバー
 */
public class NavigationBarView extends FrameLayout {

    protected FrameLayout backButton;

    protected FrameLayout homeButton;

    protected FrameLayout customButton;

    protected ImageView customButtonIcon;

    protected FrameLayout customButton2;

    protected ImageView customButton2Icon;

    protected FrameLayout quadChartButton;

    protected FrameLayout quadSettingButton;

    // 設定ボタン
    protected FrameLayout settingButton;

    // 表示・非表示ボタン
    protected FrameLayout chartVisibleButton;

    // 閉じるボタン
    protected FrameLayout closeButton;

    // 再読み込みボタン
    protected FrameLayout reloadButton;

    // ヘルプボタン
    protected FrameLayout helpButton;

    protected AppCompatTextView titleView;

    /**
     * Default model so that an update before any setNavigationBarModel still has values to read.
     */
    protected NavigationBarModel model = new NavigationBarModel();

    protected INavigationBarListener navigationBarListener;

    /**
     * Posted to the view's message queue, so several model changes in a row cause one redraw.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateViews();
        }
    };

    /**
     * Set in onAttachedToWindow and cleared on detach. updateViews does nothing while it is false.
     */
    private boolean attached = false;

    View.OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ActionType actionType;

            // Ids outside the eleven buttons throw, so any view given this listener must be one of
            // them.
            switch (v.getId()) {
                case R.id.navigation_back:
                    actionType = ActionType.BackClick;
                    break;
                case R.id.navigation_home:
                    actionType = ActionType.HomeClick;
                    break;
                case R.id.navigation_custom:
                    actionType = ActionType.CustomTextButtonClick;
                    break;
                case R.id.navigation_custom2:
                    actionType = ActionType.CustomTextButton2Click;
                    break;
                case R.id.navigation_setting:
                    actionType = ActionType.SettingClick;
                    break;
                case R.id.navigation_quad_chart:
                    actionType = ActionType.QuadChartClick;
                    break;
                case R.id.navigation_quad_setting:
                    actionType = ActionType.QuadSettingClick;
                    break;
                case R.id.navigation_chart_visible:
                    actionType = ActionType.ChartVisibleClick;
                    break;
                case R.id.navigation_close:
                    actionType = ActionType.CloseClick;
                    break;
                case R.id.navigation_reload:
                    actionType = ActionType.ReloadClick;
                    break;
                case R.id.navigation_help:
                    actionType = ActionType.HelpClick;
                    break;
                default:
                    throw new RuntimeException();
            }
            // The action is dropped silently when no listener is set.
            if (navigationBarListener != null) {
                navigationBarListener.onNavigationBarAction(NavigationBarView.this, actionType);
            }
        }
    };


    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void scheduleUpdate() {
        // Removing a pending run first keeps only the latest request queued. updateViews reads the
        // model when it runs, so it shows the last model set.
        removeCallbacks(updateRunnable);
        post(updateRunnable);
    }

    private void updateViews() {
        // If the run happens before attachment, nothing is drawn and no new update is posted. The
        // model stays stored until the next scheduleUpdate.
        if (!attached) {
            return;
        }
        NavigationBarModel model1 = this.model;

        CharSequence mainTitle = model1.getMainTitle();

        CharSequence leftTitle = model1.getLeftTitle();

        CharSequence rightTitle = model1.getRightTitle();

        // The title is the left, main and right titles joined without separators, with null parts
        // skipped. For example, left "BTC", main "/" and right "JPY" give "BTC/JPY", and all null
        // gives an empty title.
        StringBuilder sb = new StringBuilder("");

        if (leftTitle != null) {
            sb.append(leftTitle);
        }

        if(mainTitle != null) {
            sb.append(mainTitle);
        }

        if(rightTitle != null) {
            sb.append(rightTitle);
        }
        titleView.setText(sb.toString());

        homeButton.setVisibility((model1.isHomeButtonVisible() ? VISIBLE : GONE));

        backButton.setVisibility((model1.isBackButtonVisible() ? VISIBLE : GONE));

        customButton.setVisibility((model1.isCustomButtonVisible() ? VISIBLE : GONE));
        customButtonIcon.setImageResource(model1.getCustomButtonResId());

        customButton2.setVisibility((model1.isCustomButton2Visible() ? VISIBLE : GONE));
        customButton2Icon.setImageResource(model1.getCustomButton2ResId());

        quadChartButton.setVisibility(model1.isQuadChartButtonVisible() ? VISIBLE : GONE);
        quadSettingButton.setVisibility(model1.isQuadChartSettingButtonVisible() ? VISIBLE : GONE);

        settingButton.setVisibility((model1.isSettingButtonVisible() ? VISIBLE : GONE));
        chartVisibleButton.setVisibility((model1.isChartVisibleButtonVisible() ? VISIBLE : GONE));
        chartVisibleButton.setActivated(model1.isChartVisibleButtonActivated());

        closeButton.setVisibility(model1.isCloseButtonVisible() ? VISIBLE : GONE);

        reloadButton.setVisibility(model1.isReloadButtonVisible() ? VISIBLE : GONE);
        reloadButton.setEnabled(model1.isReloadButtonEnable());

        helpButton.setVisibility(model1.isHelpButtonVisible() ? VISIBLE : GONE);

        // Hiding buttons with GONE changes the bar's content size, so a layout pass is requested
        // after all fields are written.
        requestLayout();
    }

    /**
     * Must run after the button fields are set, since each is dereferenced. One shared listener
     * serves all eleven buttons.
     */
    protected void setupClickListeners() {

        homeButton.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
        customButton.setOnClickListener(buttonClickListener);
        customButton2.setOnClickListener(buttonClickListener);
        quadChartButton.setOnClickListener(buttonClickListener);
        quadSettingButton.setOnClickListener(buttonClickListener);
        settingButton.setOnClickListener(buttonClickListener);
        chartVisibleButton.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(buttonClickListener);
        reloadButton.setOnClickListener(buttonClickListener);
        helpButton.setOnClickListener(buttonClickListener);
    }

    public NavigationBarModel getNavigationBarModel() {
        // A copy is returned, so changes to it reach the bar only through setNavigationBarModel.
        return this.model.clone();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // An update is posted after restore so the bar is redrawn from the current model.
        scheduleUpdate();
    }

    public void setNavigationBarListener(INavigationBarListener listener) {
        navigationBarListener = listener;
    }

    public void setNavigationBarModel(NavigationBarModel model) {
        // The model is stored as given, not copied, and drawn on the next posted update.
        this.model = model;
        scheduleUpdate();
    }
}
