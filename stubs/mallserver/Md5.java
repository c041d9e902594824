/*
 * Part of the replacement backend (see MallServer): the MD5 check of a registration.
 */
package mallserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class Md5 {
	static String hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
