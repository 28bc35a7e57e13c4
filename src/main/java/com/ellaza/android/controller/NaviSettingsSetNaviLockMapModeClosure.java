/*
 * On proceed, run casts state[0] to NaviSettings, state[1] to LockMapMode and state[2] to
 * JoinPoint, then calls the static doSetNaviLockMapMode; it always returns null.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the original body of NaviSettings.doSetNaviLockMapMode
public class NaviSettingsSetNaviLockMapModeClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsSetNaviLockMapModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doSetNaviLockMapMode((NaviSettings)this.state[0], (LockMapMode)this.state[1], (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
