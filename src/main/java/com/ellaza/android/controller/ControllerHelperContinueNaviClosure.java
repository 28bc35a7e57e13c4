package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.continueNavi
public class ControllerHelperContinueNaviClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperContinueNaviClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    ControllerHelper.continueNavi((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    // Returns null whenever the call completes; exceptions from it propagate unchanged.
    return null;
  }
}
