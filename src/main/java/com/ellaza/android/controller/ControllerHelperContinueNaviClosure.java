package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.continueNavi
public class ControllerHelperContinueNaviClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperContinueNaviClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.continueNavi((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    // Returns null whenever the call completes; exceptions from it propagate unchanged.
    return null;
  }
}
