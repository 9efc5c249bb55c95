/*
 * Walks phone-and-code login from the page's Login call. A refused number sends no code request. A
 * five-digit code and a wrong six-digit code are turned away. The code the backend really issued
 * logs in as type 4 and opens MainActivity.
 */
package com.teltavia.jqmnq57.mdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNTelLoginActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelLoginTest {
    @Test
    public void phoneAndCodeLoginRefusesBadInputAndWrongCodes() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("tel");
        assertTrue(Host.top() instanceof FNTelLoginActivity);

        // The 128 prefix is refused before any vcode request is made, while the 138 number below
        // is accepted.
        Host.type("tel_login_phone", "12800138000");
        Host.click("get_code_txt");
        assertEquals("请输入正确的手机号", Host.lastToast());
        assertTrue(Host.requests("/box/app/vcode").isEmpty());

        Host.type("tel_login_phone", "13800138000");
        Host.click("get_code_txt");
        assertEquals("13800138000", Host.requests("/box/app/vcode").get(0).get("tel"));

        // Five digits fail the six-digit check on the device, so no login request is posted.
        Host.type("tel_login_verification_code", "12345");
        Host.click("tel_login_txt");
        assertEquals("请输入6位验证码", Host.lastToast());

        String code = Host.backend().lastCode("13800138000");
        // The wrong code is chosen to differ from the real one: 000000 if the real code isn't
        // 000000, else 111111.
        Host.type("tel_login_verification_code", code.equals("000000") ? "111111" : "000000");
        Host.click("tel_login_txt");
        assertEquals("登录失败，请重试", Host.lastToast());
        assertTrue(Host.top() instanceof FNTelLoginActivity);

        Host.type("tel_login_verification_code", code);
        Host.click("tel_login_txt");
        // Index 1, because the wrong-code attempt already posted login request 0.
        assertEquals("4", Host.requests("/box/app/login").get(1).get("login_type"));
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(Host.pageScripts().get(Host.pageScripts().size() - 1).contains("\\\"loginType\\\":4"));
    }
}
