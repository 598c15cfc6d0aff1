/*
 * Wraps the story endpoints as RxJava Observables that all follow one pattern. A request object is
 * built inside fromCallable, so its URL and fields are set only when a subscriber subscribes.
 * flatMap then hands that object to the shared NetworkManager for upload, post or get. Write calls
 * (save, delete, like) pass the reply through ActionResponseTransformer and emit a
 * VideoActionResponse. Read calls (list, detail, lover search) parse JSON into a bean class and
 * then map to its data field. Every chain composes RxSchedulerTransformer and ends with a
 * RequestErrorHandler keyed by the same endpoint constant used to build the URL.
 */
package com.zenlemex.chatapp.story.api

import com.gj.basemodule.network.RequestErrorHandler
import com.gj.basemodule.network.UrlConstants
import com.zenlemex.chatapp.story.model.SearchLoverBean
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import io.reactivex.Observable
import tv.common.core.network.NetworkManager
import tv.common.core.network.request.BaseRequest
import tv.common.core.network.response.ActionResponseTransformer
import tv.common.core.network.response.JsonResponseTransformer
import tv.common.core.network.response.VideoActionResponse
import tv.common.core.rx.RxSchedulerTransformer
import java.io.File

/**
 * 动态接口所有api
 */
object StoryApi {

    /**
     * 保存用户动态
     */
    fun saveStory(content: String, pic: File, id: String): Observable<VideoActionResponse> {
        // Save is the only call sent through upload rather than post or get, and it is the only
        // request that carries a picture File alongside the text content and id.
        return Observable.fromCallable({ SaveStoryRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_SAVE)
            it.setContent(content)
            it.setPic(pic)
            it.setId(id)
        } })
            .flatMap({ NetworkManager.getInstance().upload(it) })
            .compose(ActionResponseTransformer())
            .compose(RxSchedulerTransformer())
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_SAVE))
    }

    /**
     * 获取动态列表
     */
    fun getStoryList(page: Int): Observable<StoryListBean> {
        // The page number is appended straight onto the URL as a query string, so page 2 yields
        // the list endpoint followed by ?page=2. The other read calls put their id on the request
        // object instead.
        return Observable.fromCallable({ BaseRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_LIST + "?page=" + page) } })
            .flatMap(NetworkManager.getInstance()::get)
            .compose(JsonResponseTransformer(StoryListBean::class.java))
            .compose(RxSchedulerTransformer())
            .map({ it.data })
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_LIST))

    }

    /**
     * 删除动态
     */
    fun deleteStory(id: String): Observable<VideoActionResponse> {
        // The delete endpoint is also passed to RequestErrorHandler, so errors are reported against
        // the same path the request used.
        return Observable.fromCallable({ IdRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_DELETE)
            it.id = id
        } })
            .flatMap({ NetworkManager.getInstance().post(it) })
            .compose(ActionResponseTransformer())
            .compose(RxSchedulerTransformer())
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_DELETE))
    }

    /**
     * 点赞动态
     */
    fun likeStory(id: String): Observable<VideoActionResponse> {
        return Observable.fromCallable({ IdRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_LIKE)
            it.id = id
        } })
            .flatMap({ NetworkManager.getInstance().post(it) })
            .compose(ActionResponseTransformer())
            .compose(RxSchedulerTransformer())
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_LIKE))
    }

    /**
     * 动态详情
     */
    fun getStoryDetail(id: String): Observable<StoryDetailBean> {
        // Detail reuses IdRequest like delete and like, but sends it through get instead of post.
        // The parsed bean is reduced to its data field only after the scheduler transformer.
        return Observable.fromCallable({ IdRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_DETAIL)
            it.id = id
        } })
            .flatMap(NetworkManager.getInstance()::get)
            .compose(JsonResponseTransformer(StoryDetailBean::class.java))
            .compose(RxSchedulerTransformer())
            .map({ it.data })
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_DETAIL))
    }

    /**
     * 搜索恋人
     */
    fun searchLover(id: String): Observable<SearchLoverBean> {
        // Lover search sets its id through setId on its own request type, rather than the id
        // property used by IdRequest.
        return Observable.fromCallable({ SearchLoverRequest().also { it.url = UrlConstants.buildUrl(UrlConstants.LOVE_STORY_SEARCHLOVER)
             it.setId(id)
        } })
            .flatMap(NetworkManager.getInstance()::get)
            .compose(JsonResponseTransformer(SearchLoverBean::class.java))
            .compose(RxSchedulerTransformer())
            .map({ it.data })
            .doOnError(RequestErrorHandler(UrlConstants.LOVE_STORY_SEARCHLOVER))
    }
}
