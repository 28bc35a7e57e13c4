package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.vigilance
public class ControllerHelperVigilanceClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperVigilanceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // Reads indexes 0 and 1 only; any further entries are ignored.
    ControllerHelper.vigilance((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
