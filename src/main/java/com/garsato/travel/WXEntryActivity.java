package com.garsato.travel;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 重写WXentryactivity实现微信登录授权与分享的回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {}
