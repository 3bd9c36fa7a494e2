/* Stand-in for the OneAPM agent's web view client: a plain WebViewClient. */
package com.blueware.agent.android.util;

import android.webkit.WebViewClient;

public class OneapmWebViewClient extends WebViewClient {
}
