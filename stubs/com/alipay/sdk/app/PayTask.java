/* Stand-in for Alipay's PayTask, a billing service: it answers unpaid, as on a cancel. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        // A fixed answer that ignores payInfo, while Alipay's PayTask opens its payment screen and
        // returns the user's real outcome.
        return "resultStatus={6001};memo={};result={}";
    }
}
