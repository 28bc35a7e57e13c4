/*
 * On proceed, run unpacks four state slots (settings, boxed boolean, NaviConfig, join point) and
 * calls the static doNewRoute; the packing order must match these casts, and run returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.NaviConfig;

// AspectJ closure that runs the original body of NaviSettings.doNewRoute
public class NaviSettingsNewRouteClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsNewRouteClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doNewRoute((NaviSettings)this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (NaviConfig)this.state[2], (org.aspectj.lang.JoinPoint)this.state[3]);
    return null;
  }
}
