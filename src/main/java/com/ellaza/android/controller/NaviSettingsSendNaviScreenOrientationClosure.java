package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doSendNaviScreenOrientation
public class NaviSettingsSendNaviScreenOrientationClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsSendNaviScreenOrientationClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    NaviSettings.doSendNaviScreenOrientation((NaviSettings)this.a[0], (org.aspectj.lang.c)this.a[1]);
    // Returns null after the call; no value from it reaches the caller.
    return null;
  }
}
