package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.recoverLockMode
public class ControllerHelperRecoverLockModeClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperRecoverLockModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A wrong type at index 0 throws ClassCastException before recoverLockMode runs.
    ControllerHelper.recoverLockMode((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
