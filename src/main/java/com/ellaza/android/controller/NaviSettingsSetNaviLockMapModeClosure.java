package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the original body of NaviSettings.doSetNaviLockMapMode
public class NaviSettingsSetNaviLockMapModeClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsSetNaviLockMapModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A null LockMapMode at index 1 passes the cast; any other type throws ClassCastException.
    NaviSettings.doSetNaviLockMapMode((NaviSettings)this.a[0], (LockMapMode)this.a[1], (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
