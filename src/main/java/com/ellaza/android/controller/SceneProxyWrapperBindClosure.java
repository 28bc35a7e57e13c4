/*
 * On proceed, run casts state[0] to SceneProxyWrapper and state[1] to JoinPoint, calls the static
 * bind with them, and always returns null.
 */
package com.ellaza.android.controller;

// AspectJ closure that runs the original body of SceneController.SceneProxyWrapper.bind
public class SceneProxyWrapperBindClosure extends org.aspectj.runtime.internal.AroundClosure
{
  public SceneProxyWrapperBindClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    SceneController.SceneProxyWrapper.bind((SceneController.SceneProxyWrapper)this.state[0], (org.aspectj.lang.JoinPoint)this.state[1]);
    return null;
  }
}
