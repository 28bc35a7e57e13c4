/*
 * Supplies the three title views for a bubble panel and gates the base state logic on a shared
 * controller switch. When affected titles are disabled, slides and state selections are ignored,
 * and forced states always fall back to state 1. Both animators are null, so every show and hide
 * in the base class changes visibility immediately. The state-1 title is fetched from the viewer
 * on each call rather than stored here.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navipreview.R;

import java.lang.ref.WeakReference;

public class TitleBubbleState extends AbstractBubbleState
{
  private View anchorTitleView;
  private View expandedTitleView;
  /**
   * Computed once at construction from a dimension resource, converted to pixels.
   */
  private final int itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);
  /**
   * Held weakly. Once the viewer has been collected, the state-1 title resolves to null and the
   * base class skips it.
   */
  private WeakReference<BaseViewer> viewerRef;

  public TitleBubbleState(@NonNull BaseViewer viewer, View anchorTitleView, View expandedTitleView) {
    this.viewerRef = new WeakReference<>(viewer);
    this.anchorTitleView = anchorTitleView;
    this.expandedTitleView = expandedTitleView;
  }

  @Override
  public void onSlide(float progress, float slideOffset, boolean isSlideUp)
  {
    if (AnnotationPanelController.SingletonHolder.INSTANCE.isShowAffectedTitles()) {
      super.onSlide(progress, slideOffset, isSlideUp);
    }
  }

  @Override
  public void onStateSelected(int from, int to)
  {
    if (AnnotationPanelController.SingletonHolder.INSTANCE.isShowAffectedTitles()) {
      super.onStateSelected(from, to);
    }
  }

  @Override
  public void forceState(int state)
  {
    if (AnnotationPanelController.SingletonHolder.INSTANCE.isShowAffectedTitles()) {
      super.forceState(state);
    } else {
      // Even with affected titles switched off, forcing still sets the titles to state 1.
      super.forceState(1);
    }
  }

  @Override
  public Animator hideAnimator(int state)
  {
    return null;
  }

  @Override
  public Animator showAnimator(int state)
  {
    return null;
  }

  @Override
  public View getTitleView(int state)
  {
    View view = null;
    switch (state) {
    case 2:
      view = this.anchorTitleView;
      break;
    case 3:
      view = this.expandedTitleView;
      break;
    case 1:
    // State 1 and any unknown state both resolve to the viewer's collapsed title, but only when
    // the viewer implements AffectedTitleViewer; otherwise null is returned.
    default:
      BaseViewer viewer = this.viewerRef.get();

      if ((viewer != null) && ((viewer instanceof AffectedTitleViewer))) {
        AffectedTitleViewer titleViewer = (AffectedTitleViewer)viewer;
        view = titleViewer.getCollapsedTitleView();
        if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
          Log.i(LogTag.AFFECTED_TITLE, "当前气泡面板收起状态时对应的 title view 为:%s", new Object[] { view });
        }
      }
      else if (Log.isLoggable(LogTag.AFFECTED_TITLE, 3)) {
        Log.i(LogTag.AFFECTED_TITLE, "未获取到当前气泡面板收起状态时对应的 title view or maybe the reference of the viewer is missing");
      }

      break;
    }
    return view;
  }

  @Override
  public int getItemHeight()
  {
    return this.itemHeight;
  }
}
