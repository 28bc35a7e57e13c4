package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.startWithString
public class ControllerHelperStartWithStringClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperStartWithStringClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Index 1 is cast to String; a null there passes the cast unchanged.
    ControllerHelper.startWithString((ControllerHelper)this.a[0], (String)this.a[1], (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
