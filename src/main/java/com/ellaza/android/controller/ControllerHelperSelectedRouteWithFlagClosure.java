package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.selectedRouteWithFlag
public class ControllerHelperSelectedRouteWithFlagClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperSelectedRouteWithFlagClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Reads indexes 0 to 3, so an array with fewer than four entries throws
    // ArrayIndexOutOfBoundsException here.
    ControllerHelper.selectedRouteWithFlag((ControllerHelper)this.a[0], org.aspectj.b.a.e.a(this.a[1]), org.aspectj.b.a.e.h(this.a[2]), (org.aspectj.lang.c)this.a[3]);
    return null;
  }
}
