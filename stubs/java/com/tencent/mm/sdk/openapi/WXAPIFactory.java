/*
 * Stand-in for the WeChat SDK: no WeChat app is here, so nothing is ever paid. The API keeps the app
 * id it was registered with and the requests it was sent; handleIntent finds no WeChat answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    public static class StandInApi implements IWXAPI {
        public String appId;
        public final List<BaseReq> sent = new ArrayList<>();

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            return true;
        }
    }
}
