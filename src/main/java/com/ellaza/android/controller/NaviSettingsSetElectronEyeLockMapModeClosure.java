package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the original body of NaviSettings.doSetElectronEyeLockMapMode
public class NaviSettingsSetElectronEyeLockMapModeClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsSetElectronEyeLockMapModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Entry 1 must be a LockMapMode or null, else the cast throws ClassCastException.
    NaviSettings.doSetElectronEyeLockMapMode((NaviSettings)this.a[0], (LockMapMode)this.a[1], (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
