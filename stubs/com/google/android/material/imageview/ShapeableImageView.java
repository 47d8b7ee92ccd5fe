// Stand-in for material's ShapeableImageView (an AAR outside Maven Central): an ImageView drawn
// inside the rounded rectangle of its shape appearance.
package com.google.android.material.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

public class ShapeableImageView extends ImageView {
  private ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel(0f);
  private final Path clip = new Path();

  /**
   * The library's view reads its shape appearance from these attributes; this stub ignores them
   * until setShapeAppearanceModel is called.
   */
  public ShapeableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ShapeAppearanceModel getShapeAppearanceModel() {
    return shapeAppearanceModel;
  }

  public void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel) {
    this.shapeAppearanceModel = shapeAppearanceModel;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float radius = shapeAppearanceModel.getCornerSize();
    clip.reset();
    clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
    canvas.save();
    canvas.clipPath(clip);
    super.onDraw(canvas);
    canvas.restore();
  }
}
