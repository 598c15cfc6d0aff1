package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The live module's entry for other modules (ARouter provider).
 */
public interface LiveRouteService extends IProvider {

    /** The beauty-effects model is in place: the live module may use it. */
    void onBeautyModelReady();
}
