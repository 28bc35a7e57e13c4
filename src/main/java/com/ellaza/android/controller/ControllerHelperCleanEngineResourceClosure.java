package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.cleanEngineResource
public class ControllerHelperCleanEngineResourceClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperCleanEngineResourceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    ControllerHelper.cleanEngineResource((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    // Always returns null; any result of the wrapped call is dropped.
    return null;
  }
}
