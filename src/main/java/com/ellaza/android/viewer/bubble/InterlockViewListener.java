/*
 * Adds a viewer's content to its root container after a subclass wraps it. In portrait it also
 * moves the viewer's interlock views into the same container and remembers their ids. On removal
 * those ids are used to find and remove the interlock views again. The viewer passed in must be
 * both an InterlockViewer and a BaseViewer, because it is cast each way.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public abstract class InterlockViewListener extends BaseViewer.AutoAddContentViewListener
{
  /**
   * Ids of the interlock views added by the last portrait doAdd; null until then, in which case
   * doRemove removes nothing extra.
   */
  private int[] interlockIds;

  public InterlockViewListener(InterlockViewer viewer)
  {
    super((BaseViewer)viewer);
  }

  @Override
  protected void doAdd(ViewGroup rootView, View view)
  {
    if (Log.isLoggable(LogTag.BUBBLE, 3)) {
      Log.i(LogTag.BUBBLE, "do add view :%s;\r\n\trootview:%s", new Object[] { view, rootView });
    }

    // The base class adds the wrapped view, not the original one.
    super.doAdd(rootView, wrapContent(view));

    BaseViewer baseViewer = getViewer();
    if (!baseViewer.isNotPortrait())
    {
      if (Log.isLoggable(LogTag.BUBBLE, 3)) {
        Log.i(LogTag.BUBBLE, "将 interlock view 添加到对应 container 中");
      }
      InterlockViewer interlockViewer = (InterlockViewer)baseViewer;
      View[] interlockViews = interlockViewer.getInterlockViews();
      if (interlockViews != null) {
        this.interlockIds = new int[interlockViews.length];
        for (int i = 0; i < interlockViews.length; i++) {
          View interlockView = interlockViews[i];
          int interlockViewId = interlockView.getId();
          // An id of -1 (View.NO_ID) is rejected because doRemove finds these views again by id.
          if (interlockViewId == -1) {
            throw new IllegalArgumentException("interlock view must have a view id");
          }

          if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.i(LogTag.BUBBLE, "interlock view id:%s", new Object[] {
              com.ellaza.android.util.resource.ResourceUtil.getResourceName(interlockViewId) });
          }
          this.interlockIds[i] = interlockViewId;
          // A view can have only one parent, so it is detached from its current parent first;
          // addView would throw otherwise.
          ViewParent viewParent = interlockView.getParent();
          if (viewParent != null) {
            ViewGroup vp = (ViewGroup)viewParent;
            vp.removeView(interlockView);
          }
          rootView.addView(interlockView);
        }
        // The viewer is notified once, after every interlock view has been placed.
        interlockViewer.onViewsAdded(interlockViews);
      }
    }
  }

  @Override
  protected void doRemove(ViewGroup rootView, View view) {
    if (Log.isLoggable(LogTag.BUBBLE, 3)) {
      Log.i(LogTag.BUBBLE, "do remove: %s;\r\n\trootView: %s", new Object[] { view, rootView });
    }

    super.doRemove(rootView, view);
    if (this.interlockIds != null) {
      for (int id : this.interlockIds) {
        if (Log.isLoggable(LogTag.BUBBLE, 3)) {
          Log.i(LogTag.BUBBLE, "we want to remove this view which named :%s", new Object[] { Integer.valueOf(id) });
        }

        // The view is looked up by its stored id rather than by reference; an id that is not found
        // is only logged.
        View view2remove = rootView.findViewById(id);
        if (view2remove != null) {
          if (Log.isLoggable(LogTag.BUBBLE, 3)) {
            Log.i(LogTag.BUBBLE, "we found this view to remove");
          }

          rootView.removeView(view2remove);
        } else if (Log.isLoggable(LogTag.BUBBLE, 3)) {
          Log.i(LogTag.BUBBLE, "we dont find this view %s in parent:%s", new Object[] { Integer.valueOf(id), rootView });
        }
      }
    }
  }

  protected abstract View wrapContent(View view);
}
