package net.nend.android.internal.b;

/**
 * Error codes of the native ad.
 */
public enum NativeAdErrorCode {ERR_HTTP_REQUEST, ERR_UNEXPECTED}
