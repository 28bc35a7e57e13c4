/*
 * Creates a single RssPeriodTitleViewerAspect in the static initializer. If construction throws,
 * the error is kept and getInstance raises it as the cause of a NoAspectBoundException.
 * isInstanceCreated lets callers check first without triggering that exception.
 */
package com.ellaza.android.viewer.TMCrss;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class RssPeriodTitleViewerAspect {

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static RssPeriodTitleViewerAspect instance = null;
	static{
		Throwable createFailed = null;
		try{
			createInstance();
		}catch(Throwable t){
			createFailed = t;
		}
		initError = createFailed;
	}
	public static RssPeriodTitleViewerAspect getInstance(){
		if(instance == null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.RssPeriodTitleSViewerAspect",initError);
		}
		return instance;
	}

	public static boolean isInstanceCreated(){
			return instance!=null;
	}
	
	private static void createInstance() {
			instance = new RssPeriodTitleViewerAspect();
	}
	/**
	 * This field has no initializer, so the value the static block stored above survives class
	 * initialization; giving it "= null" would wipe the recorded cause, because it would run after
	 * the static block.
	 */
	private static Throwable initError ;

}
