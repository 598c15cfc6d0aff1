package com.zenlemex.chatapp.mine.model

import com.gj.basemodule.model.Tag

/**
 * One interest category of the interests editor: its title, its tags and their style
 * (an index of InterestTagStyles).
 */
class EditInterestItem(val title: String?, val tags: List<Tag>?, val styleIndex: Int)
