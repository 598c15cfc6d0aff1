package com.zenlemex.chatapp.chat

import com.zenlemex.chatapp.friends.model.PickupResult

/** The answer to one batch of greetings, for the sender whose tag it carries. */
class GreetObserverModel(val tag: Int, val code: Int, val msg: String?, val result: PickupResult?)
