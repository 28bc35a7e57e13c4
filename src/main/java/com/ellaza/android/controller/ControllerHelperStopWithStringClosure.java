/*
 * On proceed, run casts state[0] to ControllerHelper, state[1] to String and state[2] to
 * JoinPoint, then calls the static stopWithString; it always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.stopWithString
public class ControllerHelperStopWithStringClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperStopWithStringClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.stopWithString((ControllerHelper)this.state[0], (String)this.state[1], (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
