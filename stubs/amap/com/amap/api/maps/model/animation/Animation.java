// Stand-in for the AMap 3D map SDK: a marker animation. Marker.startAnimation applies its end
// state at once.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    private Interpolator interpolator;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /** Not waited for: the end state is applied at once. */
    public void setDuration(long duration) {
    }
}
