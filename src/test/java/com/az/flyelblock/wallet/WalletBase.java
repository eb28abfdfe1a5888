package com.az.flyelblock.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the wallet tests share: a signed-in user, starting screens, reading what they show. */
abstract class WalletBase extends AppTest {

    static <T extends Activity> T start(Class<T> screen, String phone) {
        return start(screen, phone, new Intent());
    }

    static <T extends Activity> T start(Class<T> screen, String phone, Intent intent) {
        prefs().setUserTel(phone);
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** Waits until the view shows the text. */
    static void waitText(final TextView view, final String text) {
        Host.waitFor(() -> view.getText().toString().equals(text));
    }

    static void waitToast(final String text) {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen the activity opens next. */
    static Intent next(final Activity a) {
        final Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** The texts of every row of a list, as its adapter draws them, one row a line. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Every text a view shows, itself and its children. */
    static String shown(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** A finger drag on the view by dy pixels (down: positive), then the pull listeners' one-second delay. */
    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
