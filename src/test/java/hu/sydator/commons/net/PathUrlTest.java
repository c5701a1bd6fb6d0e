/*
 * Checks how PathUrl joins a base URL to a path that may already hold a query, and how added
 * parameters are encoded.
 */
package hu.sydator.commons.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathUrlTest {

	@Test
	public void mergesAddedParamsAfterTheQueryInsideThePath() {
		// The path's own query stays in place and added parameters follow it with &.
		assertEquals("http://h/f/pid/coll?byCustomValue={x}&sort=a|asc&form=json",
				new PathUrl("coll?byCustomValue={x}&sort=a|asc").setBaseUrl("http://h/f/pid/")
						.addQueryParam("form", "json").toString());
		// A base with no trailing slash and a path with a leading one join with a single slash.
		assertEquals("http://h/user/1?a=b", new PathUrl("/user/1").setBaseUrl("http://h").addQueryParam("a", "b")
				.toString());
	}

	@Test
	public void encodesPlainValuesAndKeepsEscapedOnes() {
		// addQueryParam form-encodes braces as %7B/%7D and a space as +; addEscapedQueryParam
		// appends its value unchanged.
		assertEquals("x?byCustomValue=%7BprogrammingType%7D%7BFull+Episode%7D&q=%22a%20b%22",
				new PathUrl("x").addQueryParam("byCustomValue", "{programmingType}{Full Episode}")
						.addEscapedQueryParam("q", "%22a%20b%22").toString());
	}
}
