package com.tortafen.service;

/**
 * Ticks of the engine timer, for the map screen.
 */
interface EngineUpdateTimerCallback {
    void onPostUiTimer();
    void onHalfIntervalUpdate();
}
