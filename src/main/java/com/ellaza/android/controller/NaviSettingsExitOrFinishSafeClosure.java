package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doExitOrFinishSafe
public class NaviSettingsExitOrFinishSafeClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsExitOrFinishSafeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Ignores args; only the stored entries at indexes 0 to 2 are used.
    NaviSettings.doExitOrFinishSafe((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
