package com.az.flyelblock.centre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/** Small shared steps of the centre's tests: texts on screen, list rows, and where a click leads. */
final class Screens {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of view {@code id} in row {@code i} of the list. */
    static String row(ListView list, int i, int id) {
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks view {@code id} and returns the screen it opened, which must be {@code screen}. */
    static Intent opens(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private Screens() {
    }
}
