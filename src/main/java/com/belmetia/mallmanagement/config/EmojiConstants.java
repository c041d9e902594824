/*
 * Builds a static map from bracketed emoji tokens to drawable resource ids, filled once when the
 * class loads. Callers look a token up in EmojiMap to get the image to show. Most entries come
 * from numbered drawable fields found by reflection from a prefix and a count. An entry whose
 * field is absent is skipped, and the rest still load.
 */
package com.belmetia.mallmanagement.config;

import com.belmetia.mallmanagement.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 表情资源
 */
public class EmojiConstants {
	// 表情资源
	public static final Map<String, Integer> EmojiMap = new HashMap<String, Integer>();
	static {
		// The static initializer runs once before any code can read EmojiMap, so readers never see
		// it partly filled by this class.
		initEmojiData();
	}
	/**
	 * 引入通用表情
	 */
	private static void importGeneralEmoji() {
		// 首panel
		EmojiMap.put("[笑]", R.drawable.smile);
		EmojiMap.put("[微笑]", R.drawable.smiley);
		EmojiMap.put("[甜美微笑]", R.drawable.sweat_smile);
		EmojiMap.put("[脸红]", R.drawable.blush);
		EmojiMap.put("[领结]", R.drawable.bowtie);
		EmojiMap.put("[兴奋]", R.drawable.flushed);
		EmojiMap.put("[鬼脸]", R.drawable.grimacing);
		EmojiMap.put("[露齿]", R.drawable.grin);
		EmojiMap.put("[笑嘻嘻]", R.drawable.grinning);
		EmojiMap.put("[心]", R.drawable.heart_eyes);
		EmojiMap.put("[无辜]", R.drawable.innocent);
		EmojiMap.put("[喜悦]", R.drawable.joy);
		EmojiMap.put("[亲]", R.drawable.kissing);
		EmojiMap.put("[闭眼亲]", R.drawable.kissing_closed_eyes);
		EmojiMap.put("[心亲]", R.drawable.kissing_heart);
		EmojiMap.put("[亲吻微笑]", R.drawable.kissing_smiling_eyes);
		EmojiMap.put("[大笑]", R.drawable.laughing);
		EmojiMap.put("[普通的笑]", R.drawable.neutral_face);
		EmojiMap.put("[轻松]", R.drawable.relaxed);
		EmojiMap.put("[宽慰]", R.drawable.relieved);
		EmojiMap.put("[微笑小鬼]", R.drawable.smiling_imp);
		EmojiMap.put("[假笑]", R.drawable.smirk);
		EmojiMap.put("[吐舌头]", R.drawable.stuck_out_tongue);
		EmojiMap.put("[吐舌头闭眼睛]", R.drawable.stuck_out_tongue_closed_eyes);
		EmojiMap.put("[吐舌头眨眼睛]", R.drawable.stuck_out_tongue_winking_eye);
		EmojiMap.put("[墨镜]", R.drawable.sunglasses);
		EmojiMap.put("[眨眼]", R.drawable.wink);
		EmojiMap.put("[美味]", R.drawable.yum);
		EmojiMap.put("[生气]", R.drawable.angry);
		EmojiMap.put("[痛苦]", R.drawable.anguished);
		EmojiMap.put("[惊讶]", R.drawable.astonished);
		EmojiMap.put("[冷汗]", R.drawable.cold_sweat);
		EmojiMap.put("[困惑]", R.drawable.confounded);
		EmojiMap.put("[糊涂]", R.drawable.confused);
		EmojiMap.put("[哭]", R.drawable.cry);
		EmojiMap.put("[失望]", R.drawable.disappointed);
		EmojiMap.put("[晕]", R.drawable.dizzy_face);
		EmojiMap.put("[无表情]", R.drawable.expressionless);
		EmojiMap.put("[胆怯]", R.drawable.fearful);
		EmojiMap.put("[皱眉]", R.drawable.frowning);
		EmojiMap.put("[小声]", R.drawable.hushed);
		EmojiMap.put("[小鬼]", R.drawable.imp);
		EmojiMap.put("[无嘴]", R.drawable.no_mouth);
		EmojiMap.put("[张开嘴]", R.drawable.open_mouth);
		EmojiMap.put("[沉思]", R.drawable.pensive);
		EmojiMap.put("[坚持]", R.drawable.persevere);
		EmojiMap.put("[愤怒]", R.drawable.rage);
		EmojiMap.put("[尖叫]", R.drawable.scream);
		EmojiMap.put("[睡]", R.drawable.sleeping);
		EmojiMap.put("[困乏]", R.drawable.sleepy);
		EmojiMap.put("[哭诉]", R.drawable.sob);
		EmojiMap.put("[流汗]", R.drawable.sweat);
		EmojiMap.put("[疲劳的脸]", R.drawable.tired_face);
		EmojiMap.put("[成就]", R.drawable.triumph);
		EmojiMap.put("[无趣]", R.drawable.unamused);
		EmojiMap.put("[疲倦]", R.drawable.weary);
		EmojiMap.put("[担心]", R.drawable.worried);
	}

	/**
	 * 初始化表情数据
	 */
	private static void initEmojiData() {
		// If every numbered field exists, the seven prefixes below add 14+14+10+12+30+15+12 = 107
		// entries, for 108 keys including this one.
		EmojiMap.put("[transpatent_img]", R.drawable.transpatent_img);
		importEmojiResource("xsn", 14);
		importEmojiResource("lyy", 14);
		importEmojiResource("kwy", 10);
		importEmojiResource("czj", 12);
		importEmojiResource("xfdfj", 30);
		importEmojiResource("bs", 15);
		importEmojiResource("fxl", 12);
	}

	/**
	 * 引入资源，注意命名
	 * 
	 * @param emojiName
	 *            命名前缀
	 * @param emojiCount
	 *            命名范围
	 */
	private static void importEmojiResource(String emojiName, int emojiCount) {
		// The loop runs from 1 through emojiCount inclusive, so ("kwy", 10) tries fields kwy1 to
		// kwy10 and adds keys "[kwy1]" to "[kwy10]". A count of zero or less adds nothing.
		for (int i = 1; i <= emojiCount; i++) {
			// 通过反射读取 R.drawable 中的同名字段
			try {
				Class<R.drawable> c = R.drawable.class;
				// The field name is the prefix and index joined with no separator, so a drawable
				// must be named exactly like "xsn3" to be found.
				Field temp = c.getDeclaredField(emojiName + i);
				// The field is static, so it is read with a null instance, and its value is turned
				// back into an Integer through its text form.
				Integer rId = Integer.parseInt(temp.get(null).toString());
				// The key wraps the same name in square brackets. Adding a key that already exists
				// replaces its earlier resource id.
				EmojiMap.put("[" + emojiName + i + "]", rId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				// A missing drawable for some index lands here. Only the stack trace is printed,
				// and the loop goes on to the next index.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

}
