/*
 * On proceed, run casts state[0] to NaviSettings, state[1] to ExitNaviConfig and state[2] to
 * JoinPoint, then calls the static doExitNaviWithConfig; it always returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

// AspectJ closure that runs the original body of NaviSettings.doExitNaviWithConfig
public class NaviSettingsExitNaviWithConfigClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsExitNaviWithConfigClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doExitNaviWithConfig((NaviSettings)this.state[0], (ExitNaviConfig)this.state[1], (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
