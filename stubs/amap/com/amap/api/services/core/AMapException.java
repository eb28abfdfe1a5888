// Stand-in for the AMap search SDK: search errors; the result codes passed to search listeners.
package com.amap.api.services.core;

public class AMapException extends Exception {

    /** Result code of a successful search. */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
