package com.tortafen.model.tmc;

/**
 * Common type of the traffic items attached to a route part (events, CMS messages, cameras), so
 * PathManager can collect them in one list.
 */
public abstract class BaseEvent {
}
