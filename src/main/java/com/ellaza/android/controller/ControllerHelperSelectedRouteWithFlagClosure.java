/*
 * On proceed, run unpacks four state slots (helper, boxed int, boxed boolean, join point) and
 * calls the static selectedRouteWithFlag; packing them in another order makes the casts or
 * unboxing fail, and run always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.selectedRouteWithFlag
public class ControllerHelperSelectedRouteWithFlagClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperSelectedRouteWithFlagClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.selectedRouteWithFlag((ControllerHelper)this.state[0], org.aspectj.runtime.internal.Conversions.intValue(this.state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(this.state[2]), (org.aspectj.lang.JoinPoint)this.state[3]);
    return null;
  }
}
