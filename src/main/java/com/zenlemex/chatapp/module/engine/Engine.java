package com.zenlemex.chatapp.module.engine;

/**
 * The engine that EngineWrapper holds.
 */
public final class Engine {
}
