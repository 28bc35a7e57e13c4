package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.vigilance
public class ControllerHelperVigilanceClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperVigilanceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Reads indexes 0 and 1 only; any further entries are ignored.
    ControllerHelper.vigilance((ControllerHelper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
