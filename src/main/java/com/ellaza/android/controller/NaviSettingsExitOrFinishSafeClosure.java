/*
 * On proceed, run takes the settings from state[0], unboxes the boolean in state[1] and the join
 * point in state[2], and calls the static doExitOrFinishSafe, returning null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doExitOrFinishSafe
public class NaviSettingsExitOrFinishSafeClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsExitOrFinishSafeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    NaviSettings.doExitOrFinishSafe((NaviSettings)this.state[0], org.aspectj.runtime.internal.Conversions.booleanValue(this.state[1]), (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
