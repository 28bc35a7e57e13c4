package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.exitApp
public class ControllerHelperExitAppClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperExitAppClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // A wrong type at index 0 or 1 throws ClassCastException before exitApp runs.
    ControllerHelper.exitApp((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
