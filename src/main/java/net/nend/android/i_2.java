package net.nend.android;

/**
 * Receives the log of an MRAID ad.
 */
public interface i_2 {
    void a(j_2.a_2 level, String message);
}
