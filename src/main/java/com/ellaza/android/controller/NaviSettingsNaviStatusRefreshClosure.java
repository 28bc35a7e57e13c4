/*
 * On proceed, run casts state[0] to NaviSettings and state[1] to JoinPoint, calls the static
 * doNaviStatusRefresh with them, and always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doNaviStatusRefresh
public class NaviSettingsNaviStatusRefreshClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsNaviStatusRefreshClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doNaviStatusRefresh((NaviSettings)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
