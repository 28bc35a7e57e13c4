package com.ellaza.android.controller;

// AspectJ closure that runs the original body of NaviSettings.doStart
public class NaviSettingsStartClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsStartClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException.
    NaviSettings.doStart((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), org.aspectj.b.a.e.h(this.a[2]), (org.aspectj.lang.c)this.a[3]);
    return null;
  }
}
