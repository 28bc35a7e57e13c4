/*
 * On proceed, run unpacks four state slots (settings, two boxed booleans, join point) and calls
 * the static doStart; the two booleans are passed in their state order, and run returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doStart
public class NaviSettingsStartClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsStartClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doStart((NaviSettings)this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (org.aspectj.lang.JoinPoint)this.state[3]);
    return null;
  }
}
