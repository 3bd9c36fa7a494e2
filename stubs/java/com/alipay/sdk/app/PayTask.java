/* Stand-in for Alipay's payment: no Alipay is here, so every payment comes back cancelled by the user (6001). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};result={};memo={用户取消}";
    }
}
