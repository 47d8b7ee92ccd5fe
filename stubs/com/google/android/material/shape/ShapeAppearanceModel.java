// Stand-in for material's ShapeAppearanceModel (an AAR outside Maven Central): one corner size,
// in pixels, for all four corners.
package com.google.android.material.shape;

public class ShapeAppearanceModel {
  private final float cornerSize;

  public ShapeAppearanceModel(float cornerSize) {
    this.cornerSize = cornerSize;
  }

  public float getCornerSize() {
    return cornerSize;
  }

  public Builder toBuilder() {
    return new Builder(cornerSize);
  }

  public static class Builder {
    private float cornerSize;

    Builder(float cornerSize) {
      this.cornerSize = cornerSize;
    }

    public Builder setAllCornerSizes(float cornerSize) {
      this.cornerSize = cornerSize;
      return this;
    }

    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(cornerSize);
    }
  }
}
