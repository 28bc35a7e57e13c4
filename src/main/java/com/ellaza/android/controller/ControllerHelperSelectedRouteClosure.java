package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.selectedRoute
public class ControllerHelperSelectedRouteClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperSelectedRouteClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Entries are read by fixed position, so reordering them breaks the casts at runtime.
    ControllerHelper.selectedRoute((ControllerHelper)this.a[0], org.aspectj.b.a.e.a(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
