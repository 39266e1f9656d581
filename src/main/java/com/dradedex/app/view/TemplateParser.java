/*
 * Splits a template into plain output text plus marked ranges. Each {key||action||extra} token is
 * replaced by its key, and a segment records the key's start and end in the rewritten text
 * together with its action and extra. The first element of the list holds only the full rewritten
 * text.
 */
package com.dradedex.app.view;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateParser {
	private String action;
	private String extra;
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	protected ArrayList<TemplateSegment> parseSegments(String template, String data) {
		ArrayList<TemplateSegment> segments = new ArrayList<TemplateSegment>();
		StringBuffer sb = new StringBuffer(template.length());
		Matcher m = Pattern.compile("(\\u007B)(.*?)(\\u007D)").matcher(
				template); // matches string between {s and }s
		while (m.find()) {
			String data1 = m.group();
			int start = template.indexOf(m.group());
			String[] splits = data1.split("\\|\\|");
			
			String group = "";
			if (splits.length >= 1){
				group = splits[0].replace("{", "").replace("}", "");
			}
			if (splits.length >= 2){
				// action and extra are instance fields, so a token without them inherits the
				// previous token's values, and they persist between calls.
				setAction(splits[1].replace("{", "").replace("}", ""));
			}
			if (splits.length >= 3){
				setExtra(splits[2].replace("{", "").replace("}", ""));
			}
				
			try {
				 m.appendReplacement(sb, Matcher.quoteReplacement(group));
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// The working copy loses each token as it is handled, so indexOf measures positions in
			// the text as it will finally read, e.g. "Hi {Bob||open}!" gives start 3, end 6.
			template = template.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(group));
			TemplateSegment t = new TemplateSegment();
			t.start = start;
			t.end = start + group.length();
			t.key = group;
			t.action = getAction();
			t.extra = getExtra();
			segments.add(t);
		}
		m.appendTail(sb);
		TemplateSegment t = new TemplateSegment();
		t.text = sb.toString();
		segments.add(0, t);
		return segments;
	}
	
}
