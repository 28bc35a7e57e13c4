package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.stopWithString
public class ControllerHelperStopWithStringClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperStopWithStringClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A null at index 1 passes the String cast; only a non-String value throws.
    ControllerHelper.stopWithString((ControllerHelper)this.a[0], (String)this.a[1], (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
