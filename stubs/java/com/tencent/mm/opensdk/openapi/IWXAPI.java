/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk.openapi.IWXAPI; no registry
 * serves that SDK). The app only creates it; WeChat is not installed here.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
}
