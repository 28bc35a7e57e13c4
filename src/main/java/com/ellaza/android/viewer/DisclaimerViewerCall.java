/*
 * An around closure whose run takes back the viewer and join point that loadWebView stored, and
 * returns resolveProvisionUrl's result.
 */
package com.ellaza.android.viewer;

import org.aspectj.lang.JoinPoint;

public class DisclaimerViewerCall extends org.aspectj.runtime.internal.AroundClosure {


  
  public DisclaimerViewerCall(Object[] args) {
    super(args);
  }


  @Override
  public Object run(Object[] parameters) {
    Object[] args = this.state;
    return DisclaimerViewer.resolveProvisionUrl((DisclaimerViewer) args[0], (JoinPoint) args[1]);
  }
}
