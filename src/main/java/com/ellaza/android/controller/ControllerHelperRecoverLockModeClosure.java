/*
 * On proceed, run casts state[0] to ControllerHelper and state[1] to JoinPoint, calls the static
 * recoverLockMode with them, and always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of ControllerHelper.recoverLockMode
public class ControllerHelperRecoverLockModeClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public ControllerHelperRecoverLockModeClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    ControllerHelper.recoverLockMode((ControllerHelper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
