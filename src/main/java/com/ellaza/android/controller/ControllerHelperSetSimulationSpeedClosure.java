/*
 * On proceed, run takes the helper from state[0], unboxes the float in state[1] and the join point
 * in state[2], and calls the static setSimulationSpeed; the state order must match these casts.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.setSimulationSpeed
public class ControllerHelperSetSimulationSpeedClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperSetSimulationSpeedClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.setSimulationSpeed((ControllerHelper)this.state[0], org.aspectj.runtime.internal.Conversions.floatValue(this.state[1]), (org.aspectj.lang.JoinPoint)this.state[2]);
    return null;
  }
}
