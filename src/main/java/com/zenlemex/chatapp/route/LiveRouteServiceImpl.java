package com.zenlemex.chatapp.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.route.service.LiveRouteService;

/**
 * The live module's entry. This build has no live module: the beauty model's readiness is kept
 * by the SenseTime stand-in (SenseModelUtils) for the video calls, so there is nothing to hand on.
 */
@Route(path = "/live/routeService")
public class LiveRouteServiceImpl implements LiveRouteService {

    /**
     * Nothing to set up, as there is no live module here.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Does nothing, as nothing here waits for the model.
     */
    @Override
    public void onBeautyModelReady() {
    }
}
