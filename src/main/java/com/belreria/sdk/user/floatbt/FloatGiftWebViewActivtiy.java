package com.belreria.sdk.user.floatbt;

/**
 * 礼包中心网页
 */
public class FloatGiftWebViewActivtiy extends FloatUserWebViewActivtiy {
}
