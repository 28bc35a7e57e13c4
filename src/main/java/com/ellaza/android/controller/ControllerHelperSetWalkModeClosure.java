package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.setWalkMode
public class ControllerHelperSetWalkModeClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperSetWalkModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Uses the stored entries, not args, so values passed to this method are ignored.
    ControllerHelper.setWalkMode((ControllerHelper)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
