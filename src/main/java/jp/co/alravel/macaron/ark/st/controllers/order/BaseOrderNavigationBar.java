/*
 * A navigation bar view that draws an STOrderNavigationBarModel into two title views, a subtitle,
 * an optional icon and three optional buttons, and reports button taps to a
 * NavigationBarActionListener. Setting a model or restoring state posts a refresh to the view's
 * message queue and drops any refresh still pending, so several changes before the queue runs give
 * one redraw. The refresh returns without drawing while the view is detached. It also needs the
 * child view fields assigned first, as STOrderNavigationBar_.bindViews does. getNavigationBarModel
 * returns navigationBarModel.clone() rather than the held object.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.alravel.macaron.ark.st.enums.STNavigationBarActionType;
import jp.co.alravel.macaron.ark.st.models.STOrderNavigationBarModel;
import jp.co.alravel.macaron.ark.utils.IconLoader;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public class BaseOrderNavigationBar extends FrameLayout {

	public NavigationBarActionListener listener;
	protected MacaronTextView mainTitleView;
	protected MacaronTextView secondaryTitleView;
	protected ImageView iconView;
	protected TextView subTitleView;
	protected FrameLayout backButton;
	protected FrameLayout closeButton;
	protected FrameLayout cancelButton;
	protected STOrderNavigationBarModel navigationBarModel;
	/**
	 * A single instance is kept so that removeCallbacks in scheduleRefresh can find and cancel a
	 * copy that is already queued.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			refreshViews();
		}
	};
	/**
	 * Set and cleared by the attach and detach callbacks; refreshViews returns early while it is
	 * false.
	 */
	private boolean attached = false;
	/**
	 * The three buttons share this listener. A tag whose text matches no STNavigationBarActionType
	 * constant makes valueOf throw IllegalArgumentException, which is rethrown as a bare
	 * RuntimeException. With no listener set, taps are ignored, and the listener's boolean result
	 * is not used.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (listener != null) {
					// Each button's tag holds the name of its action type
					String actionName = v.getTag().toString();
					STNavigationBarActionType actionType = STNavigationBarActionType
							.valueOf(actionName);

					listener.onNavigationBarAction(BaseOrderNavigationBar.this, actionType);
				}
			}
			catch (IllegalArgumentException e) {
				throw new RuntimeException();
			}
		}
	};

	public BaseOrderNavigationBar(Context context) {
		this(context, null);
	}

	public BaseOrderNavigationBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so a model exists from construction on, but the child view
	 * fields are still unset.
	 */
	public BaseOrderNavigationBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		navigationBarModel = new STOrderNavigationBarModel();
	}

	/**
	 * Removing before posting leaves at most one pending refresh; for example, two
	 * setNavigationBarModel calls in one pass draw only the second model, once.
	 */
	private void scheduleRefresh() {
		removeCallbacks(refreshTask);
		post(refreshTask);
	}

	/**
	 * Copies the model into the views. Each button is VISIBLE when its model flag is true and GONE
	 * otherwise, so a hidden button takes no space in the bar.
	 */
	private void refreshViews() {
		if (attached == false) {
			return;
		}

		STOrderNavigationBarModel model = navigationBarModel;

		setMainTitle(model.getMainTitle());
		subTitleView.setText(model.getSubTitle());

		// With an icon name the bitmap is loaded by that name; otherwise the old bitmap is cleared
		// and the icon is removed from the layout.
		if (StringUtils.isNotEmpty(model.getIconName())) {
			iconView.setImageBitmap(IconLoader.getIconBitmap(getContext(),
					model.getIconName()));
			iconView.setVisibility(VISIBLE);
		}
		else {
			iconView.setImageBitmap(null);
			iconView.setVisibility(GONE);
		}

		int visibility = model.isBackButtonVisible() ? VISIBLE : GONE;
		backButton.setVisibility(visibility);

		visibility = model.isCloseButtonVisible() ? VISIBLE : GONE;
		closeButton.setVisibility(visibility);

		visibility = model.isCancelButtonVisible() ? VISIBLE : GONE;
		cancelButton.setVisibility(visibility);

		// Changing visibilities can change the bar's measured size, so a new layout pass is
		// requested.
		requestLayout();
	}

	/**
	 * Both title views always receive the same text.
	 */
	private void setMainTitle(CharSequence text) {
		mainTitleView.setText(text);
		secondaryTitleView.setText(text);
	}

	/**
	 * Needs the three button fields assigned first, because it reads them directly.
	 */
	protected void bindClickListeners() {
		backButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	/**
	 * Redraws are queued only by setNavigationBarModel and by state restore.
	 */
	public STOrderNavigationBarModel getNavigationBarModel() {
		return navigationBarModel.clone();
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

	/**
	 * Queued after the superclass restore, so the model that the subclass reads back from the
	 * saved state is the one drawn.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		scheduleRefresh();
	}

	public void setNavigationBarListener(NavigationBarActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the given object as is, without cloning it, and queues a redraw.
	 */
	public void setNavigationBarModel(STOrderNavigationBarModel navigationBarModel) {
		this.navigationBarModel = navigationBarModel;
		scheduleRefresh();
	}

	interface BindListener {

		void onBind(BaseOrderNavigationBar target);

	}
}
