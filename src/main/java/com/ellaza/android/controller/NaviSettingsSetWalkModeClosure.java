package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doSetWalkMode
public class NaviSettingsSetWalkModeClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsSetWalkModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // The args parameter is ignored; all values come from the stored entries.
    NaviSettings.doSetWalkMode((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
