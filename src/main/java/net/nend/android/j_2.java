package net.nend.android;

/**
 * Something whose log can be handed to an i_2.
 */
public interface j_2 {
    enum a_2 {ERROR, LOG}

    enum b_2 {LOGGING}

    void a(i_2 logger);
}
