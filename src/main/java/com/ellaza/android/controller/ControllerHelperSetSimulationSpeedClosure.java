package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.setSimulationSpeed
public class ControllerHelperSetSimulationSpeedClosure extends org.aspectj.b.a.a_2
{
  public ControllerHelperSetSimulationSpeedClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Entries are read by position, so a wrong type at any index throws ClassCastException.
    ControllerHelper.setSimulationSpeed((ControllerHelper)this.a[0], org.aspectj.b.a.e.c(this.a[1]), (org.aspectj.lang.c)this.a[2]);
    return null;
  }
}
