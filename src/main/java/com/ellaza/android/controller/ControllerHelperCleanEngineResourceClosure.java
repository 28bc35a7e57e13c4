/*
 * Lets the around-advice proceed into the static ControllerHelper.cleanEngineResource by casting
 * the helper and join point out of the captured state array; run always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.cleanEngineResource
public class ControllerHelperCleanEngineResourceClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperCleanEngineResourceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.cleanEngineResource((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
