package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.exitApp
public class ControllerHelperExitAppClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperExitAppClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A wrong type at index 0 or 1 throws ClassCastException before exitApp runs.
    ControllerHelper.exitApp((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
