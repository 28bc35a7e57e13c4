package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doSetArCorrectMode
public class NaviSettingsSetArCorrectModeClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsSetArCorrectModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A wrong type at index 0 throws ClassCastException before doSetArCorrectMode runs.
    NaviSettings.doSetArCorrectMode((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
