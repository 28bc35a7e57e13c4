package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.naviStatusRefresh
public class ControllerHelperNaviStatusRefreshClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperNaviStatusRefreshClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Reads two entries by fixed index; the args parameter is not used.
    ControllerHelper.naviStatusRefresh((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
