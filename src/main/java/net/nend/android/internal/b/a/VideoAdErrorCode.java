package net.nend.android.internal.b.a;

/**
 * Error codes of the video ad loaders.
 */
public enum VideoAdErrorCode {FAILED_AD_FALLBACK, FAILED_AD_DOWNLOAD}
