/*
 * Part of the replacement backend (see MallServer): sign-in and the signed-in user.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class AccountApi {

	/** The salt the app mixes into a registration's encrypt_md5. */
	static final String REGISTER_SALT = "REGISTER_SALT_PLACEHOLDER";

	public static void register(MallServer s) {
		registerPasswords(s);
		registerIcons(s);
		// 登录：loginname 可为用户名或手机号
		s.route("/OCC_SSO_Web/mobile.htm", req -> {
			String name = req.param("loginname");
			String pwd = req.param("password");
			if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
				return MallServer.fail("用户名和密码不能为空");
			}
			for (Object o : users(s)) {
				JSONObject u = (JSONObject) o;
				if (name.equals(u.getString("username")) || name.equals(u.getString("mobile"))) {
					if (!pwd.equals(u.getString("password"))) {
						return MallServer.fail("密码错误");
					}
					u.put("TGC", "TGC-" + UUID.randomUUID());
					JSONObject data = (JSONObject) u.clone();
					data.remove("password");
					JSONObject answer = MallServer.ok(data);
					answer.put("reason", "登录成功");
					return answer;
				}
			}
			return MallServer.fail("用户不存在");
		});
	}

	/** The user's avatar: the system icons, choosing one, uploading a photo (both answer {userIcon}). */
	static void registerIcons(MallServer s) {
		// 系统头像 {TGC,mall} -> {list:[{id,imageUrl}]}
		s.route("/mobileWeb/userMobileCenter/querySystemIcon.htm", req -> {
			if (user(s, req) == null) {
				return MallServer.fail("请先登录");
			}
			JSONArray list = new JSONArray();
			for (Object o : s.<JSONObject>table("account").getJSONArray("systemIcons")) {
				JSONObject icon = (JSONObject) ((JSONObject) o).clone();
				icon.put("imageUrl", s.url() + icon.getString("imageUrl"));
				list.add(icon);
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			return MallServer.ok(data);
		});
		// 选用系统头像 {TGC,mall,iconId}
		s.route("/mobileWeb/userMobileCenter/modifySystemIcon.htm", req -> {
			JSONObject u = user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			for (Object o : s.<JSONObject>table("account").getJSONArray("systemIcons")) {
				if (((JSONObject) o).getString("id").equals(req.param("iconId"))) {
					return icon(u, s.url() + ((JSONObject) o).getString("imageUrl"));
				}
			}
			return MallServer.fail("头像不存在");
		});
		// 上传头像 {TGC,imageName,itemOriginalImage(base64)}：图片存入 account 的 uploads
		s.route("/mobileWeb/userMobileCenter/modifyUserIcon.htm", req -> {
			JSONObject u = user(s, req);
			if (u == null) {
				return MallServer.fail("请先登录");
			}
			String image = req.param("itemOriginalImage");
			if (image == null || image.isEmpty()) {
				return MallServer.fail("图片不能为空");
			}
			JSONObject uploads = s.<JSONObject>table("account").getJSONObject("uploads");
			String path = "/upload/userIcon/" + u.getString("userId") + "_" + (uploads.size() + 1) + "_" + req.param("imageName");
			uploads.put(path, image);
			return icon(u, s.url() + path);
		});
	}

	static JSONObject icon(JSONObject u, String url) {
		u.put("userIcon", url);
		JSONObject data = new JSONObject();
		data.put("userIcon", url);
		return MallServer.ok(data);
	}

	/** The answer form of the screens that read {code, msg} (find and change password). */
	static JSONObject code(String msg) {
		JSONObject o = new JSONObject();
		o.put("code", msg == null ? "0" : "1");
		o.put("msg", msg == null ? "" : msg);
		return o;
	}

	static JSONObject byMobile(MallServer s, String mobile) {
		for (Object o : users(s)) {
			if (mobile != null && mobile.equals(((JSONObject) o).getString("mobile"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Sends a new 6-digit code to the mobile: kept in the account data ("smsCodes") and logged. */
	static void sendCode(MallServer s, String mobile) {
		String code = String.format("%06d", new java.util.Random().nextInt(1000000));
		s.<JSONObject>table("account").getJSONObject("smsCodes").put(mobile, code);
		System.out.println("SMS to " + mobile + ": " + code);
	}

	/** The code last sent to the mobile, used once. */
	static boolean checkCode(MallServer s, String mobile, String code) {
		JSONObject codes = s.<JSONObject>table("account").getJSONObject("smsCodes");
		if (code == null || !code.equals(codes.getString(mobile))) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	static void registerPasswords(MallServer s) {
		JSONObject settings = s.<JSONObject>table("account").getJSONObject("settings");
		// 注册是否要短信验证码(type)与附加信息(nsbType)
		s.route("/mobileWeb/userMobileCenter/validateOpenSms.htm", req -> {
			JSONObject data = new JSONObject();
			data.put("type", settings.getIntValue("smsCode"));
			data.put("nsbType", settings.getIntValue("extraInfo"));
			return MallServer.ok(data);
		});
		// 发短信验证码 {mobile,type}
		s.route("/mobileWeb/userMobileCenter/registerMobileNo.htm", req -> {
			String mobile = req.param("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return MallServer.fail("手机号码不正确");
			}
			sendCode(s, mobile);
			JSONObject answer = MallServer.ok(null);
			answer.put("reason", "验证码已发送");
			return answer;
		});
		// 注册 {encrypt_md5,device,source,mobile|email,pwd,name,mall,sex,birthday,code}
		s.route("/mobileWeb/userMobileCenter/newRegister.htm", req -> {
			String mobile = req.param("mobile");
			String email = req.param("email");
			String name = mobile != null ? mobile : email;
			String pwd = req.param("pwd");
			if (name == null || pwd == null || pwd.isEmpty()) {
				return MallServer.fail("注册信息不完整");
			}
			if (!mallserver.Md5.hex(name + pwd + REGISTER_SALT).equals(req.param("encrypt_md5"))) {
				return MallServer.fail("请求校验失败");
			}
			if (mobile != null && settings.getIntValue("smsCode") == 1 && !checkCode(s, mobile, req.param("code"))) {
				return MallServer.fail("验证码错误");
			}
			for (Object o : users(s)) {
				JSONObject u = (JSONObject) o;
				if (name.equals(u.getString("username")) || name.equals(u.getString("mobile")) || name.equals(u.getString("email"))) {
					return MallServer.fail("该账号已注册");
				}
			}
			long id = 0;
			for (Object o : users(s)) {
				id = Math.max(id, ((JSONObject) o).getLongValue("userId"));
			}
			JSONObject u = new JSONObject();
			u.put("userId", id + 1);
			u.put("username", name);
			u.put("mobile", mobile == null ? "" : mobile);
			u.put("email", email == null ? "" : email);
			u.put("password", pwd);
			u.put("nickname", req.param("name"));
			u.put("realname", req.param("name"));
			u.put("sex", req.param("sex"));
			u.put("birthday", req.param("birthday"));
			u.put("usertype", "0");
			u.put("rolename", "");
			u.put("roleShopId", "");
			u.put("mall", req.data.getIntValue("mall"));
			u.put("userIcon", "");
			users(s).add(u);
			JSONObject answer = MallServer.ok(null);
			answer.put("reason", "注册成功");
			return answer;
		});
		// 短信重置密码 {mobile,pwd,code}
		s.route("/mobileWeb/userMobileCenter/resetPwdByMobile.htm", req -> {
			JSONObject u = byMobile(s, req.param("mobile"));
			if (u == null) {
				return MallServer.fail("该手机号未注册");
			}
			if (!checkCode(s, req.param("mobile"), req.param("code"))) {
				return MallServer.fail("验证码错误");
			}
			u.put("password", req.param("pwd"));
			return MallServer.ok(null);
		});
		// 找回密码：取验证码、设新密码（应答 {code,msg}）
		s.route("/mobileWeb/userMobileCenter/getCheckNum.htm", req -> {
			if (byMobile(s, req.param("mobile")) == null) {
				return code("该手机号未注册");
			}
			sendCode(s, req.param("mobile"));
			return code(null);
		});
		s.route("/mobileWeb/userMobileCenter/findPwd.htm", req -> {
			JSONObject u = byMobile(s, req.param("mobile"));
			if (u == null) {
				return code("该手机号未注册");
			}
			if (!checkCode(s, req.param("mobile"), req.param("code"))) {
				return code("验证码错误");
			}
			u.put("password", req.param("pwd"));
			return code(null);
		});
		// 修改密码 {TGC,oldPwd,newPwd,confirmPwd}
		s.route("/mobileWeb/userMobileCenter/editPwd.htm", req -> {
			JSONObject u = user(s, req);
			if (u == null) {
				return code("请先登录");
			}
			if (!u.getString("password").equals(req.param("oldPwd"))) {
				return code("原密码错误");
			}
			if (req.param("newPwd") == null || req.param("newPwd").isEmpty() || !req.param("newPwd").equals(req.param("confirmPwd"))) {
				return code("两次输入新密码不一致");
			}
			u.put("password", req.param("newPwd"));
			return code(null);
		});
	}

	static JSONArray users(MallServer s) {
		JSONObject account = s.table("account");
		return account.getJSONArray("users");
	}

	/** The user whose sign-in gave the TGC the request carries (posted or in the header), or null. */
	public static JSONObject user(MallServer s, MallServer.Request req) {
		String tgc = req.param("TGC");
		if (tgc == null) {
			tgc = req.exchange.getRequestHeaders().getFirst("TGC");
		}
		for (Object o : users(s)) {
			if (tgc != null && tgc.equals(((JSONObject) o).getString("TGC"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
