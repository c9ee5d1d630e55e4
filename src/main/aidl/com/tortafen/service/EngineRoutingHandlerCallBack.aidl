package com.tortafen.service;

/**
 * The engine's route and guidance events (1 route deleted ... 9 via point reached), for the app.
 */
interface EngineRoutingHandlerCallBack {
    void callbackFunction(int type);
}
