/*
 * Stand-in for the WeChat SDK's answer base class: errCode 0 = done, -1 = error, -2 = cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
