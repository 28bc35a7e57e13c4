package com.ellaza.android.viewer;

import org.aspectj.lang.c;

public class DisclaimerViewerCall extends org.aspectj.b.a.a_2 {


  
  /**
   * args must hold the viewer at index 0 and the join point at index 1.
   */
  public DisclaimerViewerCall(Object[] args) {
    super(args);
  }


  @Override
  public Object a(Object[] parameters) {
    Object[] args = this.a;
    // Ignores parameters and uses the constructor's args instead.
    return DisclaimerViewer.resolveProvisionUrl((DisclaimerViewer) args[0], (c) args[1]);
  }
}
