/*
 * A campaign banner cell that inflates its own layout and wires its views through an
 * annotation-style view binder. Each constructor registers this view as a listener on a private
 * notifier. onFinishInflate then inflates the layout into the view once and fires that notifier,
 * which calls onViewChanged to look up every inherited view field plus bannerView and to hook the
 * title click. The static build methods create the view in code and call onFinishInflate
 * themselves, since no XML inflation will do it.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerMenuCampaignBannerCellView extends DrawerMenuBannerCellView implements HasViews, OnViewChangedListener {
	private boolean initialized = false;
	
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
	
	/**
	 * Temporarily makes viewBinder the global notifier so the registration lands on it, then
	 * restores the previous one so other components keep their own registry.
	 */
	private void initBinding() {
		OnViewChangedNotifier originalViewBinderRegistry = OnViewChangedNotifier.replaceNotifier(viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(originalViewBinderRegistry);
	}
	
	@Override
	public void onViewChanged(HasViews finder) {
		titleLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_title_layout);
		titleView = (TextView) finder.internalFindViewById(R.id.menu_title);
		childrenLayout = (ViewGroup) finder.internalFindViewById(R.id.menu_children);
		icon = (ImageView) finder.internalFindViewById(com.dmm.DMMBitcoin.R.id.icon);
		arrowIcon = (ImageView) finder.internalFindViewById(R.id.arrow_icon);
		dividerTop = (View) finder.internalFindViewById(R.id.drawer_menu_divider_top);
		dividerTopPartial = (View) finder.internalFindViewById(R.id.drawer_menu_divider_top_partial);
		dividerBottom = (View) finder.internalFindViewById(R.id.drawer_menu_divider_bottom);
		dividerBottomPartial = (View) finder.internalFindViewById(R.id.drawer_menu_divider_bottom_partial);
		
		bannerView = (ImageView) finder.internalFindViewById(R.id.banner);
		// A lookup returns null when the layout lacks that id, so the click handler is attached
		// only when the title layout exists.
		if (titleLayout != null) {
			titleLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					onTitleClick();
				}
			});
		}
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: the caller's expected view type must match the view that holds the id.
		return (T) findViewById(id);
	}
	
	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated twice when onFinishInflate runs both from
		// build and from the framework.
		if (initialized == false) {
			initialized = true;
			inflate(getContext(), R.layout.drawer_menu_cell_campaign_banner_view, this);
			viewBinder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
	
	public DrawerMenuCampaignBannerCellView(Context context) {
		super(context);
		initBinding();
	}
	
	public DrawerMenuCampaignBannerCellView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		initBinding();
	}
	
	public DrawerMenuCampaignBannerCellView(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
		initBinding();
	}
	
	public static DrawerMenuBannerCellView build(Context context) {
		DrawerMenuCampaignBannerCellView view = new DrawerMenuCampaignBannerCellView(context);
		view.onFinishInflate();
		return view;
	}
	
	public static DrawerMenuBannerCellView build(Context context, AttributeSet attributeset) {
		DrawerMenuCampaignBannerCellView view = new DrawerMenuCampaignBannerCellView(context, attributeset);
		view.onFinishInflate();
		return view;
	}
	
	public static DrawerMenuBannerCellView build(Context context, AttributeSet attributeset, int i) {
		DrawerMenuCampaignBannerCellView view = new DrawerMenuCampaignBannerCellView(context, attributeset, i);
		view.onFinishInflate();
		return view;
	}
}
