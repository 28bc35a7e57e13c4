package com.ellaza.android.controller;

import com.ellaza.android.bean.NaviConfig;

// AspectJ closure that runs the original body of NaviSettings.doNewRoute
public class NaviSettingsNewRouteClosure extends org.aspectj.b.a.a_2
{
  public NaviSettingsNewRouteClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Index 2 is cast to NaviConfig; a null entry passes the cast unchanged.
    NaviSettings.doNewRoute((NaviSettings)this.a[0], org.aspectj.b.a.e.h(this.a[1]), (NaviConfig)this.a[2], (org.aspectj.lang.c)this.a[3]);
    return null;
  }
}
