/*
 * On proceed, run casts state[0] to ControllerHelper and state[1] to JoinPoint, calls the static
 * naviStatusRefresh with them, and always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.naviStatusRefresh
public class ControllerHelperNaviStatusRefreshClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperNaviStatusRefreshClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.naviStatusRefresh((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
