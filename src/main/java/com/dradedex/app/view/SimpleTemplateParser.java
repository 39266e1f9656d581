/*
 * Runs TemplateParser's parsing but passes null in place of the data argument.
 */
package com.dradedex.app.view;

import java.util.ArrayList;

public class SimpleTemplateParser extends TemplateParser {

	@Override
	public ArrayList<TemplateSegment> parseSegments(String template,
			String data) {
		return super.parseSegments(template, null);
	}
	
}
