/*
 * Shows an enlarged part of a supplied bitmap. onDraw copies a rectangle of the image centred on
 * the magnifying point, sized as the view divided by the ratio, into the padded content area.
 * Drawing happens only once both image and point are set. Hiding the view drops the image, so it
 * must be supplied again.
 */
package simplex.macaron.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MagnifyingGlassView extends View {
  private Bitmap image;
  private PointF point;
  private float ratio;
  
  public MagnifyingGlassView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MagnifyingGlassView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    ratio = 1.0f;
  }
  
  private Rect getContentBounds() {
    return new Rect(getPaddingLeft(), getPaddingTop(), getWidth()
        -getPaddingRight(), getHeight()-getPaddingBottom());
  }
  
  /**
   * With a 200x100 view and ratio 2, the source is 100x50 around the point and is stretched to
   * fill the view for 2x zoom. Any edge past the image is shifted back inside: at point.x 10 the
   * left edge is -40, so the rect moves 40 right.
   */
  private Rect computeMagnifierRect() {
    float halfWidth = (getWidth() / ratio)/2;
    float halfHeight = (getHeight() / ratio)/2;
    Rect rect = new Rect((int)(point.x-halfWidth), (int)(point.y-halfHeight),
      (int)(point.x+halfWidth), (int)(point.y+halfHeight));
    
    if (0 > rect.left) rect.offset(0-rect.left, 0);
    if (0 > rect.top) rect.offset(0, 0-rect.top);
    if (image.getWidth() < rect.right) rect.offset(image.getWidth()-rect.right, 0);
    if (image.getHeight() < rect.bottom) rect.offset(0, image.getHeight()-rect.bottom);
      
    return rect;
  }

  private void clearImage() {
    image = null;
  }

  Bitmap getMagnifyingImage() {
    return image;
  }

  public PointF getMagnifyingPoint() {
    return point;
  }
  
  public double getMagnifyingRatio() {
    return ratio;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (image != null && point != null) {
      canvas.drawBitmap(image, computeMagnifierRect(), getContentBounds(), null);
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    
    if (visibility != View.VISIBLE) {
      clearImage();
    }
  }
  
  void setMagnifyingImage(Bitmap bitmap) {
    image = bitmap;
    invalidate();
  }
  
  public void setMagnifyingPoint(PointF point) {
    this.point = point;
    invalidate();
  }
  
  public void setMagnifyingRatio(float ratio) {
    // Rejects NaN, zero and negative ratios; an unchanged ratio skips the redraw.
    if (Double.isNaN(ratio) || 0 >= ratio) {
      throw new IllegalArgumentException();
    }
    
    if (this.ratio == ratio) return;
    
    this.ratio = ratio;
    invalidate();
  }
}
