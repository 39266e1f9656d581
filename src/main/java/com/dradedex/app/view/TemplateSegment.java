/*
 * Holds either the whole rewritten text or one key's range with its action and extra.
 */
package com.dradedex.app.view;

public class TemplateSegment {
	public String text = "";
	public int start;
	public int end;
	public String key = "";
	public String action = "";
	public String extra = "";
}
