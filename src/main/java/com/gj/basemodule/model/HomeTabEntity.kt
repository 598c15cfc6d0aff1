package com.gj.basemodule.model

/**
 * A tab of a home page: its title and the id the server knows it by.
 */
class HomeTabEntity(val name: String, val id: Int)
