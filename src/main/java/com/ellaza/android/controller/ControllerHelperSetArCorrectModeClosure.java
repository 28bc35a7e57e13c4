package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.setArCorrectMode
public class ControllerHelperSetArCorrectModeClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperSetArCorrectModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Each cast throws ClassCastException if an entry holds another type, so the index order must
    // not change.
    ControllerHelper.setArCorrectMode((ControllerHelper)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
