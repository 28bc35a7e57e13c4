package com.ellaza.android.controller;

// AspectJ closure that runs the original body of SceneController.SceneProxyWrapper.bind
public class SceneProxyWrapperBindClosure extends org.aspectj.b.a.a_2
{
  public SceneProxyWrapperBindClosure(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object a(Object[] args)
  {
    // Index 0 must be a SceneController.SceneProxyWrapper, or the cast throws before bind runs.
    SceneController.SceneProxyWrapper.bind((SceneController.SceneProxyWrapper)this.a[0], (org.aspectj.lang.c)this.a[1]);
    return null;
  }
}
