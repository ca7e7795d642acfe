/*
 * A drawer menu cell that shows a banner image and never has submenus. bindBanner puts a
 * BannerInfo's image into bannerView and keeps its URL as the view tag, which getBannerUrl reads
 * back as a string; bannerView itself is assigned by a subclass's view binding.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.alravel.macaron.ark.models.BannerInfo;

public class DrawerMenuBannerCellView extends DrawerMenuCellView {

    protected ImageView bannerView;

    public DrawerMenuBannerCellView(Context context) {
        super(context);
    }

    public DrawerMenuBannerCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerMenuBannerCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected DrawerMenuCellView createChildCell(MenuInfo menuInfo) {
        // Banner cells cannot expand, so building a child cell always fails.
        throw new UnsupportedOperationException("cannot create sub menu");
    }

    public String getBannerUrl() {
        Object tag = bannerView.getTag();
        return (tag == null) ? null : tag.toString();
    }

    public void bindBanner(BannerInfo bannerInfo) {
        // A null banner leaves the previous image and tag untouched.
        if (bannerInfo != null) {
            bannerView.setImageBitmap(bannerInfo.getImage());
            bannerView.setTag(bannerInfo.getUrl());
        }
    }
}
