/*
 * Holds one Engine, given at construction, as a public read-only property.
 */
package com.zenlemex.chatapp.engine

import com.zenlemex.chatapp.module.engine.Engine

class EngineWrapper(val engine: Engine)
