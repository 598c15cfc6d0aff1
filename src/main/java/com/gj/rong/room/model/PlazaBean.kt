package com.gj.rong.room.model

/** The chat plaza: when it has one room only, its id. */
class PlazaBean {
    var plazaInfo: PlazaInfo? = null

    class PlazaInfo {
        /**
         * Null unless the reply carries it, and plazaInfo may be null too, so check both.
         */
        var onlyOneRoomId: String? = null
    }
}
