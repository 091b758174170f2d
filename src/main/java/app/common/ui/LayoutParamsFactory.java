/*
 * Builds Frame, Linear and Relative layout params from sizes given in dp, converting each size
 * through dpToPx so the MATCH_PARENT and WRAP_CONTENT constants survive unchanged.
 * relativeLayoutParams is the general form that adds position rules and margins.
 * relativeLayoutParamsWithSize is its shortcut, with no rules and zero margins.
 */
package app.common.ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LayoutParamsFactory {

  /**
   * Height is a float here while width is an int; both pass through dpToPx, which casts the
   * converted value to int.
   */
  public static FrameLayout.LayoutParams frameLayoutParams(int width, float height) {
    return new FrameLayout.LayoutParams(dpToPx(width), dpToPx(height));
  }

  public static FrameLayout.LayoutParams frameLayoutParamsWithGravity(int width, int height, int gravity) {
    return new FrameLayout.LayoutParams(dpToPx(width), dpToPx(height), gravity);
  }

  public static LinearLayout.LayoutParams linearLayoutParams(int width, int height) {
    return new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
  }

  public static LinearLayout.LayoutParams linearLayoutParamsWithWeight(int width, int height, float weight) {
    return new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height), weight);
  }

  public static LinearLayout.LayoutParams linearLayoutParamsWithGravity(int width, int height, int gravity) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(width), dpToPx(height));
    params.gravity = gravity;
    return params;
  }

  // Negative verb / anchor values mean the corresponding rule is not added
  public static RelativeLayout.LayoutParams relativeLayoutParams(float width, float height,
                                                                 int leftMargin,
                                                                 int topMargin,
                                                                 int rightMargin,
                                                                 int bottomMargin,
                                                                 int verb,
                                                                 int verbIfNotRoot,
                                                                 int anchorViewId) {

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(width), dpToPx(height));
    if (verb >= 0) {
      params.addRule(verb);
    }
    // The anchored rule needs both a verb and an anchor id, and is skipped if either is negative;
    // the plain verb rule is decided separately.
    if (verbIfNotRoot >= 0 && anchorViewId >= 0) {
      params.addRule(verbIfNotRoot, anchorViewId);
    }

    // Margins go straight to DisplayUtils.dpToPixel rather than dpToPx, so negative margins are
    // converted and not passed through.
    params.leftMargin = DisplayUtils.dpToPixel(leftMargin);
    params.topMargin = DisplayUtils.dpToPixel(topMargin);
    params.rightMargin = DisplayUtils.dpToPixel(rightMargin);
    params.bottomMargin = DisplayUtils.dpToPixel(bottomMargin);

    return params;
  }

  public static RelativeLayout.LayoutParams relativeLayoutParamsWithSize(int width, int height) {
    // The three -1 arguments keep all rules off. For example, width MATCH_PARENT (-1) and height
    // WRAP_CONTENT (-2) reach the params unconverted, with all margins zero.
    return relativeLayoutParams(width, height, 0, 0, 0, 0, -1, -1, -1);
  }

  // Negative values (MATCH_PARENT, WRAP_CONTENT) are passed through unchanged
  public static int dpToPx(float dp) {
    // For example, 16 is converted by DisplayUtils.dpToPixel and then cast to int, while -2 comes
    // back as -2.
    return (int) (dp < 0 ? dp : DisplayUtils.dpToPixel(dp));
  }
}
