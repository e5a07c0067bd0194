package net.nend.android;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * A native video ad.
 */
public interface q_2 {
    /**
     * What a tap on the video does.
     */
    enum a_2 {
        FullScreen(1), LP(2);

        private final int code;

        a_2(int code) {
            this.code = code;
        }

        /**
         * The code sent in the ad request.
         */
        public int a() {
            return code;
        }
    }

    void a();

    void a(ArrayList<View> views);

    void a(r_2 listener);

    Bitmap f();

    String g();

    String i();

    String j();

    String k();

    String l();

    int m();

    float n();

    void o();
}
