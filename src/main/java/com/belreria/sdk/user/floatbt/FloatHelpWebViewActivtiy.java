package com.belreria.sdk.user.floatbt;

/**
 * 帮助中心网页
 */
public class FloatHelpWebViewActivtiy extends FloatUserWebViewActivtiy {
}
