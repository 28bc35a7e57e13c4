package com.ellaza.android.controller;

import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * NaviStatusController's steps as its runnables (SetNaviStatuses, GoToNaviPage, ...) and the
 * NaviSettings*Closure files reach them; every step runs on the one controller.
 */
public class NaviSettings {
    final NaviStatusController controller;
    final NaviEngineManager simulationManager;

    NaviSettings(NaviStatusController controller) {
        this.controller = controller;
        this.simulationManager = controller.simulationManager;
    }

    final void adjustAnnotationOperation(boolean operation) {
        controller.adjustAnnotationOperation(operation);
    }

    final BasePage createNaviPage() {
        return controller.createNaviPage();
    }

    final boolean isOnNaviPage() {
        return controller.isOnNaviPage();
    }

    final boolean isOnElectronEyePage() {
        return controller.getIsOnElectronEyePage();
    }

    static void doAdjustAnnotationOperation(NaviSettings settings, boolean operation, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.adjustAnnotationOperation(operation);
    }

    static void doExitNaviWithConfig(NaviSettings settings, ExitNaviConfig config, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.exitNaviWithConfig(config);
    }

    static void doExitOrFinishSafe(NaviSettings settings, boolean finish, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.exitOrFinishSafe(finish);
    }

    static void doNaviStatusRefresh(NaviSettings settings, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.naviStatusRefresh();
    }

    static void doNewRoute(NaviSettings settings, boolean reRoute, NaviConfig config, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.newRoute(reRoute, config);
    }

    static void doSendNaviScreenOrientation(NaviSettings settings, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.sendNaviScreenOrientation();
    }

    static void doSetArCorrectMode(NaviSettings settings, boolean mode, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.setArCorrectMode(mode);
    }

    static void doSetElectronEyeLockMapMode(NaviSettings settings, LockMapMode mode, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.setElectroneyeLockMapMode(mode);
    }

    static void doSetNaviLockMapMode(NaviSettings settings, LockMapMode mode, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.setNaviLockMapMode(mode);
    }

    static void doSetWalkMode(NaviSettings settings, boolean walkMode, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.setWalkMode(walkMode);
    }

    static void doStart(NaviSettings settings, boolean simulation, boolean isAr, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.start(simulation, isAr);
    }

    static void doStartForgroundService(NaviSettings settings, boolean active, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.startForgroundService(active);
    }

    static void doVigilance(NaviSettings settings, org.aspectj.lang.JoinPoint joinPoint) {
        settings.controller.vigilance();
    }
}
