/*
 * Drives which of three title views is shown as a sliding bubble panel moves between the states
 * numbered 1, 2 and 3, which the logs call COLLAPSED, ANCHOR and EXPANDED. Slide progress, state
 * selection and forced states all lead into updateVisibility. It hides the other two titles and
 * shows the one for the target state, either instantly when forced or through alpha animators. The
 * expanded, anchor and collapsed flags record which title is currently shown, so repeated requests
 * do no work and the animated path knows which titles to touch. Subclasses supply the views
 * through getTitleView and may replace the animators.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public abstract class AbstractBubbleState implements BubbleState2
{
  /**
   * After any updateVisibility call for states 1 to 3, exactly one of these three flags is true,
   * because each branch sets exactly one through setStateFlags.
   */
  protected boolean expanded = false;

  protected boolean anchor = false;

  protected boolean collapsed = false;

  @Override
  public Animator showAnimator(int state)
  {
    // Fades from fully transparent to opaque over 500 ms; showView makes the view visible when the
    // fade starts, so the whole fade can be seen.
    return ObjectAnimator.ofFloat(getTitleView(state), "alpha", new float[] { 0.0F, 1.0F }).setDuration(500L);
  }

  @Override
  public Animator hideAnimator(int state)
  {
    // Fades from opaque to transparent over 500 ms; hideView sets GONE only when the animation
    // ends, so the fade is not cut short.
    return ObjectAnimator.ofFloat(getTitleView(state), "alpha", new float[] { 1.0F, 0.0F }).setDuration(500L);
  }

  @Override
  public void onSlide(float progress, float viewVisibleHeight, boolean isSlideUp)
  {
    // Thresholds are tested in the order 1, 2, 3 and only the first match updates the titles;
    // progress between thresholds leaves them unchanged. For example, progress 0.74 while sliding
    // down is within 0.02 of 0.75 and selects state 2.
    if (checkThreshold(1, progress, viewVisibleHeight, isSlideUp)) {
      updateVisibility(1, false);
    } else if (checkThreshold(2, progress, viewVisibleHeight, isSlideUp)) {
      updateVisibility(2, false);
    } else if (checkThreshold(3, progress, viewVisibleHeight, isSlideUp)) {
      updateVisibility(3, false);
    }
  }

  @Override
  public void onStateSelected(int from, int to)
  {
    // The from state is not consulted; only the target decides which title shows, and a target
    // that is already shown is skipped.
    updateVisibility(to, false);
  }

  @Override
  public void forceState(int state)
  {
    // Forcing bypasses both the flag check and the animators, so it also corrects titles whose
    // visibility no longer matches the flags.
    updateVisibility(state, true);
  }

  private boolean checkThreshold(int state, float progress, float viewVisibleHeight, boolean isSlideUp)
  {
    // States 3 and the fallback need the exact progress values 1 and 0, while state 2 uses a
    // tolerance band whose centre depends on direction: 0.45 sliding up, 0.75 sliding down. Any
    // state other than 2 or 3, including 1, falls through to the zero check.
    switch (state) {
    case 3:
      return progress == 1.0F;
    case 2:
      if (isSlideUp) {
        return isNear(progress, 0.45F);
      }
      return isNear(progress, 0.75F);
    }

    return progress == 0.0F;
  }

  protected void setStateFlags(boolean expanded, boolean anchor, boolean collapsed)
  {
    this.expanded = expanded;
    this.anchor = anchor;
    this.collapsed = collapsed;
  }

  @Override
  public void updateVisibility(int state, boolean force)
  {
    switch (state) {
    case 1:
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "update visibility, show COLLAPSED state, is force?%s", new Object[] { Boolean.valueOf(force) });
      }
      // The forced path sets visibility at once. The animated path calls the animate helpers
      // before setStateFlags because those helpers read the old flags to find the title that is
      // currently shown and must fade out.
      if (force) {
        hideTitle(3);
        hideTitle(2);
        showTitle(1);
        setStateFlags(false, false, true);
      } else if (!this.collapsed) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
          Log.i(LogTag.AFFECTED_TITLE, "affected title can show collapsed title");
        }
        // With collapsed false, animateShowTitle(1) proceeds; of the two hides, only the one whose
        // flag is still set does anything.
        animateHideTitle(3);
        animateHideTitle(2);
        animateShowTitle(1);
        setStateFlags(false, false, true);
      } else if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "affected title can not show collapsed title, because it is showing");
      }

      break;
    case 2:
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "update visibility, show ANCHOR state, is force?%s", new Object[] { Boolean.valueOf(force) });
      }
      if (force) {
        hideTitle(3);
        hideTitle(1);
        showTitle(2);
        setStateFlags(false, true, false);
      } else if (!this.anchor) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
          Log.i(LogTag.AFFECTED_TITLE, "affected title can show ANCHOR title");
        }
        animateHideTitle(3);
        animateHideTitle(1);
        animateShowTitle(2);
        setStateFlags(false, true, false);
      } else if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "affected title can not show ANCHOR title, because it is showing");
      }

      break;
    case 3:
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "update visibility, show EXPANDED state, is force?%s", new Object[] { Boolean.valueOf(force) });
      }
      if (force) {
        hideTitle(2);
        hideTitle(1);
        showTitle(3);
        setStateFlags(true, false, false);
      } else if (!this.expanded) {
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
          Log.i(LogTag.AFFECTED_TITLE, "affected title can show EXPANDED title");
        }
        animateHideTitle(2);
        animateHideTitle(1);
        animateShowTitle(3);
        setStateFlags(true, false, false);
      } else if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "affected title can not show EXPANDED title, because it is showing");
      }

      break;
    // States outside 1 to 3 change neither the views nor the flags.
    default:
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "other state cant update afftected title visibility");
      }

      break;
    }
  }

  private void animateShowTitle(int west)
  {
    switch (west) {
    case 1:
      // Shows the title only if it is not already marked as shown, so a repeated call does not
      // restart its fade.
      if (!this.collapsed) {
        showView(getTitleView(1), showAnimator(1));
      }
      break;
    case 2:
      if (!this.anchor) {
        showView(getTitleView(2), showAnimator(2));
      }
      break;
    case 3:
      if (!this.expanded) {
        showView(getTitleView(3), showAnimator(3));
      }
      break;
    }
  }

  private void animateHideTitle(int west)
  {
    switch (west) {
    case 1:
      // Hides only the title currently marked as shown; titles that are already hidden are left
      // alone.
      if (this.collapsed) {
        hideView(getTitleView(1), hideAnimator(1));
      }
      break;
    case 2:
      if (this.anchor) {
        hideView(getTitleView(2), hideAnimator(2));
      }
      break;
    case 3:
      if (this.expanded) {
        hideView(getTitleView(3), hideAnimator(3));
      }
      break;
    }
  }

  protected void showTitle(int west) {
    // Alpha is reset to 1 because an earlier hide animation ends at alpha 0, and the forced path
    // shows the view without any fade.
    View view = getTitleView(west);
    if (view != null) {
      view.setAlpha(1.0F);
    }
    showView(view, null);
  }

  protected void hideTitle(int west) {
    hideView(getTitleView(west), null);
  }

  /**
   * A null view is ignored, so getTitleView may return null. Without an animator the visibility
   * change takes effect immediately.
   */
  protected void showView(final View view, @Nullable Animator animator)
  {
    if (view != null) {
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "view:%s, appear", new Object[] { view });
      }
      if (animator == null) {
        view.setVisibility(View.VISIBLE);
      } else {
        animator.addListener(new SimpleAnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            view.setVisibility(View.VISIBLE);
          }
        });
        animator.start();
      }
    }
  }

  protected void hideView(final View view, @Nullable Animator animator) {
    if (view != null) {
      if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "view:%s, disappear", new Object[] { view });
      }
      if (animator == null) {
        view.setVisibility(View.GONE);
      } else {
        animator.addListener(new SimpleAnimatorListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
          }
        });
        animator.start();
      }
    }
  }

  /**
   * The tolerance of 0.02 is inclusive: 0.44 and 0.46 count as near 0.45, and 0.48 does not.
   */
  protected boolean isNear(float f1, float f2) {
    return Math.abs(f1 - f2) <= 0.02F;
  }
}
