/*
 * On proceed, run casts state[0] to NaviSettings and state[1] to JoinPoint and calls the static
 * doSendNaviScreenOrientation with them; it always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doSendNaviScreenOrientation
public class NaviSettingsSendNaviScreenOrientationClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsSendNaviScreenOrientationClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doSendNaviScreenOrientation((NaviSettings)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
