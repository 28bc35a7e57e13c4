package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doVigilance
public class NaviSettingsVigilanceClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public NaviSettingsVigilanceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // A wrong type at index 0 or 1 throws before doVigilance runs.
    NaviSettings.doVigilance((NaviSettings)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
