/*
 * Holds a banner's destination URL and bitmap, and loads one by id and URL through the banner
 * loader taken from the service container.
 */
package jp.co.alravel.macaron.ark.models;

import android.graphics.Bitmap;

import app.core.ServiceContainer;
import app.dao.BannerInfoLoader;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class BannerInfo extends BaseModel {
  private static final long serialVersionUID = 4809676386572189388L;

  /** 遷移先URL */
  private String url;
  /** バナーイメージ */
  private Bitmap image;

  private static BannerInfoLoader queryService() {
    return ServiceContainer.getInstance().getSettingsCache();
  }

  public static BannerInfo findOne(String id, String url) {
    return queryService().loadBanner(id, url);
  }

  /**
   * Drops only the bitmap reference; the URL and id stay set.
   */
  public void clearBannerImage() {
    this.image = null;
  }
}
