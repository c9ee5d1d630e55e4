package com.tortafen.service;

/**
 * Commands from the engine service to the app.
 */
interface EngineCommnadCallback {
    void stopApp();
}
