package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;

// AspectJ closure that runs the original body of NaviSettings.doExitNaviWithConfig
public class NaviSettingsExitNaviWithConfigClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsExitNaviWithConfigClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Index 1 must be an ExitNaviConfig or null, otherwise the cast throws ClassCastException.
    NaviSettings.doExitNaviWithConfig((NaviSettings)this.a[0], (ExitNaviConfig)this.a[1], (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
