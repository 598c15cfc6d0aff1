package com.zenlemex.chatapp.story.model

/**
 * One page of love stories.
 */
class StoryListBean {
    /**
     * This may be null; treat null as a page with no stories.
     */
    var list: List<StoryDetailBean>? = null
    var hasMore: Boolean = false
}
