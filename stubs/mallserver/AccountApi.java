/*
 * Part of the replacement backend (see MallServer): sign-in and the signed-in user.
 */
package mallserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

public class AccountApi {

	public static void register(MallServer s) {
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
