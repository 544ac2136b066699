package com.google.android.gms.ads.t;

/**
 * Ad type exposing one string, plus two nested callback interfaces.
 */
public interface i {
    String d0();

    public interface a {
        void a(i ad, String value);
    }

    public interface b {
        void a(i ad);
    }
}
