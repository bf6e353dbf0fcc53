/*
 * Holds key builders for groupon theme data, where each constant supplies a field suffix that is
 * appended to a per-theme key.
 */
package com.calvatro.back.groupon.business.constants;

public interface RedisHashKey {

	enum PatchGrouponTheme {

		FULL(""),
		BASIC("basic"),
		PRODUCTS("products");

		private final String field;

		PatchGrouponTheme(String field) {
			this.field = field;
		}

		public String getFullKey(Object... args) {
			return getKey(args)+":"+field;
		}
		
		public String getKey(Object... args){
			// At least one argument must fill %s, else String.format throws; BASIC.getFullKey(7)
			// yields patch:groupon:theme:7:basic.
			return String.format(pattern(),args);
		}

		public String pattern() {
			return "patch:groupon:theme:%s";
		}

		public String getField() {
			return field;
		}
	}
}
