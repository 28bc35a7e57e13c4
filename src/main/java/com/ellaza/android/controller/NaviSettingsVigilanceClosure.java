package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doVigilance
public class NaviSettingsVigilanceClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsVigilanceClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // A wrong type at index 0 or 1 throws before doVigilance runs.
    NaviSettings.doVigilance((NaviSettings)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
