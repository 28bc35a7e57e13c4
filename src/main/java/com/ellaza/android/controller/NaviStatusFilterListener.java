package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * A listener of navigation status changes, registered with NaviStatusController.
 */
public interface NaviStatusFilterListener extends Listener.SuccinctListener {
}
