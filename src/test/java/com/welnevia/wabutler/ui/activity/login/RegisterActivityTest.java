/*
 * Tests RegisterActivity opened from the login screen's link. The first test covers the agreement
 * screen's text, the texted code, and the landing on the shop list with the new user saved. The
 * second test covers the refusals: a mobile already taken, an unticked agreement, and a wrong
 * code, none of which create a user. fill() sets everything but the mobile, so each test chooses
 * the number and code it needs.
 */
package com.welnevia.wabutler.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.activity.leftmenu.setting.authenticate.RealNameAuthenticateAgreeActivity;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.login.createshop.MyShopListInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering from the login screen: the texted code, the agreement, then logged in at the shop list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ScreenJob {
    /**
     * This mobile is not in the Store until registration succeeds.
     */
    private static final String NEW_MOBILE = "13900000009";
    private RegisterActivity register;

    /**
     * Runs before each test, so every test starts on a new register screen reached through the
     * login link.
     */
    @Before
    public void openFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_register_tv);
        register = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
    }

    /**
     * Sets the code and password and ticks the agreement box directly, without a click. The mobile
     * is left to the caller.
     */
    private void fill(String code) {
        type(register, R.id.register_identity_et, code);
        type(register, R.id.register_pw_et, "newpass1");
        ((CheckBox) register.findViewById(R.id.register_cb)).setChecked(true);
    }

    @Test
    public void registersWithTheTextedCodeAndLandsOnTheShopList() throws Exception {
        // The agreement link opens RealNameAuthenticateAgreeActivity, whose text must be the
        // string resource realname_agree_content.
        tap(register, R.id.register_protocol_tv);
        Intent toAgreement = next(register);
        assertNext(RealNameAuthenticateAgreeActivity.class, toAgreement);
        RealNameAuthenticateAgreeActivity agreement = Robolectric.buildActivity(RealNameAuthenticateAgreeActivity.class, toAgreement).setup().get();
        assertEquals(agreement.getString(R.string.realname_agree_content),
                ((TextView) agreement.findViewById(R.id.realname_text_tv)).getText().toString());

        type(register, R.id.register_tel_et, NEW_MOBILE);
        tap(register, R.id.register_identity_btn);
        fill(textedCode(register, R.id.register_identity_btn, NEW_MOBILE));
        tap(register, R.id.register_btn);
        assertNext(MyShopListInfoActivity.class, next(register));
        // The Store now has a user for NEW_MOBILE. Its id saved in preferences shows that
        // registering also logged the user in.
        String userId = store.userByMobile(NEW_MOBILE).id;
        assertEquals(userId, new UserSharePrefence(register).getUserId());
    }

    @Test
    public void takenMobileUnreadAgreementAndWrongCodeAreRefused() throws Exception {
        // MOBILE is the owner ScreenJob registers, so no code is sent for it.
        type(register, R.id.register_tel_et, MOBILE);
        tap(register, R.id.register_identity_btn);
        assertToast("该用户已注册");

        type(register, R.id.register_tel_et, NEW_MOBILE);
        tap(register, R.id.register_identity_btn);
        String code = textedCode(register, R.id.register_identity_btn, NEW_MOBILE);
        // A wrong code is typed first, then the box is unticked. The agreement toast comes even
        // with the code wrong, so the agreement is checked before the code.
        fill(code.equals("000000") ? "111111" : "000000");
        ((CheckBox) register.findViewById(R.id.register_cb)).setChecked(false);
        tap(register, R.id.register_btn);
        assertToast("请阅读并同意《蛙管家用户协议》");
        ((CheckBox) register.findViewById(R.id.register_cb)).setChecked(true);
        tap(register, R.id.register_btn);
        assertToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
        // No user exists for NEW_MOBILE after either refusal.
        assertNull(store.userByMobile(NEW_MOBILE));
    }
}
