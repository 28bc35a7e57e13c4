package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doStartForgroundService
public class NaviSettingsStartForgroundServiceClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsStartForgroundServiceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Reads indexes 0 to 2 by position, so their order must stay fixed.
    NaviSettings.doStartForgroundService((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
