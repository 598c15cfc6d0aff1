package com.zenlemex.chatapp.friends

/** The presenter of a greeting screen. */
class PickupPresenter : PickupContract.Presenter
