/*
 * Checks the JSON rule that ParseEmail05001119.getRecerJson returns, using org.json and JUnit 5.
 * rule() parses the text, nodes() flattens every nested object through collect, and each test
 * scans that flat list for a structural rule: regex group counts, recNodes ending with lastNode,
 * optional wrapping and an arraysize of five. capture() runs the first keyed regex on sample text
 * to check what each field extracts. Each scanning test also requires at least one matching node,
 * so a rule that lacks those nodes fails instead of passing with nothing checked.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.Test;

public class ParseEmail05001119Test {

	/**
	 * Parses the rule as a caller gets it and checks that the text holds one object, nothing after it.
	 */
	private static JSONObject rule() {
		JSONTokener tokener = new JSONTokener(ParseEmail05001119.getRecerJson());
		JSONObject rule = new JSONObject(tokener);
		// Fails if the tokener still has input after the top-level object's closing brace.
		assertFalse(tokener.more(), "text after the top-level object");
		return rule;
	}

	/**
	 * Every object in the rule, the top-level one first.
	 */
	private static List<JSONObject> nodes() {
		List<JSONObject> nodes = new ArrayList<JSONObject>();
		collect(rule(), nodes);
		return nodes;
	}

	private static void collect(Object value, List<JSONObject> nodes) {
		if (value instanceof JSONObject) {
			JSONObject node = (JSONObject) value;
			nodes.add(node);
			// Objects are listed before their children, and the keySet iteration order decides
			// which of several same-key nodes capture meets first.
			for (String name : node.keySet()) {
				collect(node.get(name), nodes);
			}
		} else if (value instanceof JSONArray) {
			for (Object element : (JSONArray) value) {
				collect(element, nodes);
			}
		}
	}

	/**
	 * Applies the regex of the first of the nodes with the given key to the text and returns its group.
	 */
	private static String capture(List<JSONObject> nodes, String key, String text) {
		for (JSONObject node : nodes) {
			if (key.equals(node.optString("key")) && node.has("regex")) {
				Matcher matcher = Pattern.compile(node.getString("regex")).matcher(text);
				// find() searches for a substring rather than matching the whole text, so a group
				// can come back shorter than the input; a text with no match gives null.
				return matcher.find() ? matcher.group(1) : null;
			}
		}
		throw new AssertionError("no regex node with key " + key);
	}

	@Test
	public void getRecerJsonReturnsTheRuleAndKeepsIt() {
		JSONObject rule = rule();
		assertEquals("05001119", rule.getString("id"));
		assertEquals("[\"hkanoreply@vip.hainanairlines.com\"]", rule.getJSONArray("owners").toString());
		assertEquals("travel_issueairticket_", rule.getString("prefix"));
		assertEquals("\u9999\u6e2f\u822a\u7a7a\u673a\u7968\u51fa\u7968", rule.getString("sceneName"));
		assertEquals("\u8ba2\u4f4d\u786e\u8ba4\u7f16\u53f7|\u8ba2\u4f4d\u786e\u8ba4\u7f16\u53f7",
				rule.getString("inKeywordPattern"));
		assertEquals(1, rule.getJSONArray("matchs").length());
		// Two calls must return the very same instance, not two equal strings.
		assertSame(ParseEmail05001119.getRecerJson(), ParseEmail05001119.getRecerJson());
	}

	@Test
	public void everyRegexCompilesWithOneGroupOnlyWhereAKeyCatchesIt() {
		int regexes = 0;
		for (JSONObject node : nodes()) {
			if (node.has("regex")) {
				// A matcher on the empty string reports the pattern's capturing-group count
				// without running a match.
				int groups = Pattern.compile(node.getString("regex")).matcher("").groupCount();
				// Only a keyed node with regCatch true may have exactly one group, so every other
				// node's grouping must use non-capturing (?:) syntax.
				boolean catches = node.has("key") && node.optBoolean("regCatch");
				assertEquals(catches ? 1 : 0, groups, node.toString());
				regexes++;
			}
		}
		assertTrue(regexes > 0);
	}

	@Test
	public void recNodesEndWithLastNode() {
		int lists = 0;
		for (JSONObject node : nodes()) {
			if (node.has("lastNode") && node.has("recNodes")) {
				JSONArray recNodes = node.getJSONArray("recNodes");
				// similar() compares content, so the last recNodes entry must equal lastNode field
				// for field, not be the same object.
				assertTrue(recNodes.getJSONObject(recNodes.length() - 1).similar(node.getJSONObject("lastNode")));
				lists++;
			}
		}
		assertTrue(lists > 0);
	}

	@Test
	public void optionalNodesWrapMatchTextAndArraysHoldFive() {
		int optional = 0;
		int arrays = 0;
		for (JSONObject node : nodes()) {
			if (node.optBoolean("optional")) {
				// For example, a matchText of abc must give the regex (?:abc)? exactly.
				assertEquals("(?:" + node.getString("matchText") + ")?", node.getString("regex"));
				optional++;
			}
			if (node.has("arraysize")) {
				assertEquals(5, node.getInt("arraysize"));
				arrays++;
			}
		}
		assertTrue(optional > 0 && arrays > 0);
	}

	@Test
	public void keyedPatternsCaptureWhatTheCommentsSay() {
		List<JSONObject> nodes = nodes();
		assertEquals("AB 1234C", capture(nodes, "flightnum_arr", "AB 1234C"));
		// Because find() takes a substring, the capture stops at AB1234 and leaves the final 5
		// out.
		assertEquals("AB1234", capture(nodes, "flightnum_arr", "AB12345"));
		assertEquals("AB", capture(nodes, "airline", "AB CD"));
		String[] dates = { "2026-12-15", "2026/12/15", "2026\uff0f12\uff0f15", "2026.12.15", "20261215", "15 dEc",
				"\u660e\u5929" };
		for (String date : dates) {
			assertEquals(date, capture(nodes, "departuredate_arr", date));
		}
		assertEquals("10:30", capture(nodes, "departuretime_arr", "10:30"));
		assertEquals("\u4e0b\u53483\u70b920\u5206", capture(nodes, "departuretime_arr", "\u4e0b\u53483\u70b920\u5206"));
		// The captured duration keeps the surrounding spaces and line breaks, both CR LF and a
		// lone LF.
		assertEquals(" 2h\r\n15m\n", capture(nodes, "time_flight", " 2h\r\n15m\n"));
		// Empty text still matches and yields an empty group rather than null.
		assertEquals("", capture(nodes, "time_flight", ""));
	}
}
