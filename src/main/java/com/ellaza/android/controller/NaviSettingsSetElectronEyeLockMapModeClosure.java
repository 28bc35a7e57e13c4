/*
 * On proceed, run casts state[0] to NaviSettings, state[1] to LockMapMode and state[2] to
 * JoinPoint, then calls the static doSetElectronEyeLockMapMode; the packing order must match these
 * casts.
 */
package com.ellaza.android.controller;

import com.ellaza.android.manager.LockMapMode;

// AspectJ closure that runs the original body of NaviSettings.doSetElectronEyeLockMapMode
public class NaviSettingsSetElectronEyeLockMapModeClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsSetElectronEyeLockMapModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doSetElectronEyeLockMapMode((NaviSettings)this.state[0], (LockMapMode)this.state[1], (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
