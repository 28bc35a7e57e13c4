package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doAdjustAnnotationOperation
public class NaviSettingsAdjustAnnotationOperationClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsAdjustAnnotationOperationClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    NaviSettings.doAdjustAnnotationOperation((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    // Always returns null once doAdjustAnnotationOperation returns; its exceptions propagate to
    // the caller.
    return null;
  }
}
