package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doNaviStatusRefresh
public class NaviSettingsNaviStatusRefreshClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsNaviStatusRefreshClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Reads only indexes 0 and 1; further entries are ignored.
    NaviSettings.doNaviStatusRefresh((NaviSettings)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
