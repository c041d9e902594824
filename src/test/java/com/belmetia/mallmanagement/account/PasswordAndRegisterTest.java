/*
 * Robolectric tests for registering, resetting, finding and changing a password, each checked by
 * signing in afterwards against the test server. SMS codes are read back from the server's account
 * table instead of from a phone. assertSignIn calls HttpUtil.requestLoginNew directly with the
 * inherited handler and compares the message code it gets: the tests expect 2 for a refused
 * password and 11 for an accepted one.
 */
package com.belmetia.mallmanagement.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.EditMallIdForManagerActivity;
import com.belmetia.mallmanagement.ui.EditPasswordActivity;
import com.belmetia.mallmanagement.ui.FindPasswordActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.LoginActivityNew2;
import com.belmetia.mallmanagement.ui.RegisterActivityNew;
import com.belmetia.mallmanagement.ui.RetrievePasswordActivity;
import com.belmetia.mallmanagement.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndRegisterTest extends ServerTestBase {

	/**
	 * Sets the field's text directly; no key events are sent.
	 */
	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The code the server "sent" to the mobile. */
	private String smsCode(String mobile) throws InterruptedException {
		// Polls until the server has stored a code for this number, because the screen's request
		// is asynchronous; the stored code is then returned as is.
		waitFor(() -> server.<JSONObject>table("account").getJSONObject("smsCodes").containsKey(mobile));
		return server.<JSONObject>table("account").getJSONObject("smsCodes").getString(mobile);
	}

	private void assertSignIn(String account, String password, int what) throws InterruptedException {
		HttpUtil.requestLoginNew(ctx, account, password, handler);
		// await yields the next message on the inherited handler, and only its what code is
		// compared.
		assertEquals(what, await().what);
	}

	@Test
	public void registeringByPhoneCreatesTheUserAndSignsIn() throws Exception {
		ActivityController<LoginActivityNew2> login = Robolectric.buildActivity(LoginActivityNew2.class).setup();
		login.get().findViewById(R.id.tv_login_register).performClick();
		// Pausing and stopping the login page puts it where the later restart runs onRestart, the
		// path that forwards a user who is already signed in.
		login.pause().stop();
		// The registration screen is built from the intent the login page started.
		RegisterActivityNew reg = Robolectric.buildActivity(RegisterActivityNew.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
		type(reg, R.id.et_phoneNumber, "13700000003");
		type(reg, R.id.et_password, "pw3333");
		type(reg, R.id.et_rel_name, "陈三");
		reg.findViewById(R.id.btn_get_ident_code).performClick();
		type(reg, R.id.et_identifying_code, smsCode("13700000003"));
		((CheckBox) reg.findViewById(R.id.cb_reg_agreement)).setChecked(true);
		// Submitting needs the code typed and the agreement box ticked; without the box it stops
		// at a toast, as the next test shows.
		reg.findViewById(R.id.tv_reg_submit).performClick();
		waitFor(reg::isFinishing);
		assertEquals(43L, Constants.userId);
		assertEquals("陈三", com.belmetia.mallmanagement.cache.DataCache.UserDataCache.get(0).getNickname());
		// With user data present after registering and no mall stored, onRestart sends this page
		// to the mall picker and finishes it.
		login.restart().start().resume(); // 回到登录页: 已登录, 同登录后(还没存商场: 选商场)
		assertTrue(login.get().isFinishing());
		assertEquals(EditMallIdForManagerActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksPhonePasswordAndAgreement() throws Exception {
		// Each step fixes one input, and the next toast shows which check comes next: the phone
		// number and then the password, both before any SMS request, then the agreement on submit.
		RegisterActivityNew reg = Robolectric.buildActivity(RegisterActivityNew.class).setup().get();
		type(reg, R.id.et_phoneNumber, "12345");
		reg.findViewById(R.id.btn_get_ident_code).performClick();
		assertEquals("抱歉,您输入的手机号码不正确,请检查后重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phoneNumber, "13700000003");
		reg.findViewById(R.id.btn_get_ident_code).performClick();
		assertEquals("抱歉,密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_password, "pw3333");
		reg.findViewById(R.id.tv_reg_submit).performClick();
		assertEquals("您没有勾选注册协议！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetBySmsSignsInWithTheNewPasswordAndOpensHome() throws Exception {
		RetrievePasswordActivity r = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		type(r, R.id.et_rePwd_phoneNumber, "13800000001");
		r.findViewById(R.id.btn_rePwd_get_ident_code).performClick();
		type(r, R.id.et_rePwd_identifying_code, smsCode("13800000001"));
		type(r, R.id.et_new_password, "newpass1");
		r.findViewById(R.id.btn_sure_password).performClick();
		waitFor(r::isFinishing);
		assertEquals(HomeActivityNew.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		// After the reset the old password is refused with 2 and the new one is accepted with 11.
		assertSignIn("staff", "123456", 2);
		assertSignIn("staff", "newpass1", 11);
	}

	@Test
	public void findPasswordWithTheCodeSetsTheNewPasswordAndAWrongCodeIsRefused() throws Exception {
		FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(f, R.id.et_phonenum_find_pwd, "13800000001");
		f.findViewById(R.id.tv_getcheck_num).performClick();
		String code = smsCode("13800000001");
		// Picks a code certain to differ from the real one: "000000", unless that is the real
		// code, then "111111".
		type(f, R.id.et_checknum_find_pwd, "000000".equals(code) ? "111111" : "000000");
		type(f, R.id.et_password_find_pwd, "found99");
		f.findViewById(R.id.tv_sure_findpwd).performClick();
		// The wrong code is refused by the server, so the toast is awaited rather than read at
		// once.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(f, R.id.et_checknum_find_pwd, code);
		f.findViewById(R.id.tv_sure_findpwd).performClick();
		waitFor(() -> "找回密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertSignIn("staff", "found99", 11);
	}

	@Test
	public void changePasswordNeedsMatchingNewPasswordsAndTheOldOne() throws Exception {
		signIn("staff", "123456", 2);
		List<String> addresses = new ArrayList<>(); // the addresses the change is asked at
		// Reaches the server's private route map by reflection and wraps the editPwd handler, so
		// each request's URI is recorded before the original answer is returned.
		Map<String, MallServer.Route> routes = ReflectionHelpers.getField(server, "routes");
		MallServer.Route editPwd = routes.get("/mobileWeb/userMobileCenter/editPwd.htm");
		routes.put("/mobileWeb/userMobileCenter/editPwd.htm", req -> {
			addresses.add(req.exchange.getRequestURI().toString());
			return editPwd.answer(req);
		});
		EditPasswordActivity e = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		type(e, R.id.et_oldpwd_editpwd, "123456");
		type(e, R.id.et_newpwd_editpwd, "changed1");
		type(e, R.id.et_again_newpwd_editpwd, "changed2");
		e.findViewById(R.id.tv_sure_editpwd).performClick();
		// Read at once: mismatched new passwords are caught on the phone before any request.
		assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
		type(e, R.id.et_oldpwd_editpwd, "wrong");
		type(e, R.id.et_again_newpwd_editpwd, "changed1");
		e.findViewById(R.id.tv_sure_editpwd).performClick();
		// The old password is checked by the server, so this toast is awaited.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(e, R.id.et_oldpwd_editpwd, "123456");
		e.findViewById(R.id.tv_sure_editpwd).performClick();
		waitFor(() -> "修改密码成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(e.isFinishing());
		// Neither password may appear in any recorded URI, so they travel outside the address; the
		// list doubles as the failure message.
		assertFalse(addresses.toString(), addresses.toString().contains("changed1") || addresses.toString().contains("123456"));
		// The changed password now signs in with 11.
		assertSignIn("staff", "changed1", 11);
	}
}
