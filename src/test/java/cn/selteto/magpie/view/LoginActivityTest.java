/*
 * Drives the sign-in screen through the shared test base. Each test starts the activity, types a
 * mobile number and clicks login, then checks the stored current user. A well-formed number
 * finishes the screen with RESULT_OK and stores a user with that number and an id. A malformed one
 * is refused with a toast, and no user is stored.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.SPUtils;

import org.junit.Test;

public class LoginActivityTest extends AppTest {
    @Test
    public void validNumberSignsInAndReturnsOk() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.mobile)).setText("13900000002");
        click(login.findViewById(R.id.login));
        // Sign-in completes asynchronously, so the test polls until the activity is finishing
        // before it reads the result code.
        waitFor("sign-in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13900000002", SPUtils.getCurrentUser(app).getMobile());
        assertTrue(SPUtils.getCurrentUser(app).getId() != null);
    }

    @Test
    public void badNumberIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.mobile)).setText("2390000000");
        click(login.findViewById(R.id.login));
        waitForToast("请输入正确的手机号码");
        assertNull(SPUtils.getCurrentUser(app));
    }
}
