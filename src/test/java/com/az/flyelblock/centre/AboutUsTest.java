/*
 * Checks that the about-us screen fills in the company's name, email and website from the server,
 * and that tapping the phone number opens the dialer.
 */
package com.az.flyelblock.centre;

import static com.az.flyelblock.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.az.flyelblock.AppTest;
import com.az.flyelblock.Host;
import com.az.flyelblock.R;
import com.az.flyelblock.activity.MyCompanyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsTest extends AppTest {

    @Test
    public void aboutUsShowsTheCompanyAndDialsItsNumber() {
        Activity about = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        // The texts arrive asynchronously; the test waits on the name and then reads the other
        // two, which are filled in together with it.
        Host.waitFor(() -> text(about, R.id.tv_company).equals("测试单车有限公司"));
        assertEquals("service@bikeshare-test.example", text(about, R.id.tv_company_email));
        assertEquals("http://bikeshare-test.example", text(about, R.id.tv_company_web));
        about.findViewById(R.id.id_tel_num).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL only fills the number into the dialer, so no call-phone permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
