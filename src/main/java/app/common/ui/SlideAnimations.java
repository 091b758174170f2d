/*
 * Applies motion effects: a platform Slide transition for a dialog window, and slide-and-fade view
 * animations loaded from anim resources that call an optional Runnable when they finish.
 */
package app.common.ui;

import android.content.Context;
import android.os.Build;
import android.transition.Slide;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ir.norleria.android.R;

public class SlideAnimations {

  public static void applySlideTransition(Window window) {

    if (window == null) {
      return;
    }

    // Window transitions exist from API 21 on; on older devices the window is left unchanged. One
    // 500 ms Slide instance serves both entering and leaving.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Slide slideIn = new Slide();
      slideIn.setDuration(500);

      window.setEnterTransition(slideIn);
      window.setExitTransition(slideIn);
    }
  }

  public static void slideAndFadeIn(Context context, View view, Runnable action) {

    Animation slideAndFadeIn = AnimationUtils.loadAnimation(context, R.anim.slide_and_fade_in_left);
    // Setting the duration here overrides whatever the anim resource declares, so the in-animation
    // takes 600 ms and the out-animation 500 ms.
    slideAndFadeIn.setDuration(600);
    slideAndFadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) { }

      @Override
      public void onAnimationEnd(Animation animation) {
        // The action runs only after the animation ends, so follow-up work such as hiding the view
        // belongs here; a null action is allowed.
        if (action != null) {
          action.run();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) { }
    });
    view.startAnimation(slideAndFadeIn);
  }

  public static void slideAndFadeOut(Context context, View view, Runnable action) {

    Animation slideAndFadeOut = AnimationUtils.loadAnimation(context, R.anim.slide_and_fade_out_left);
    slideAndFadeOut.setDuration(500);
    slideAndFadeOut.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) { }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (action != null) {
          action.run();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) { }
    });
    view.startAnimation(slideAndFadeOut);
  }
}
