/*
 * A TextView that runs any non-empty text through SimpleTemplateParser. When segments come back,
 * the first segment's text becomes the displayed string, and each remaining segment becomes a
 * color span over its start and end within it. Text that yields no segments, and empty text, is
 * shown unchanged.
 */
package com.dradedex.app.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

@Deprecated
public class RichTextView extends TextView {

	private SpannableString spannable;

	/**
	 * A view whose tag equals this string gets the second span color instead of the default.
	 */
	private static String colorTag = "red";

	public RichTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!TextUtils.isEmpty(text)) {
			String content = text.toString();
			ArrayList<TemplateSegment> al = new SimpleTemplateParser().parseSegments(content, null);
			boolean hasPrefix = false;
			if (al.size() > 0) {
				//设置文本
				content = al.remove(0).text;
				hasPrefix = true;
			}

			if (hasPrefix) {
				spannable = new SpannableString(content);
				applySpans(al, 0);
				super.setText(spannable, type);
			} else {
				super.setText(text, type);
			}
		} else {
			super.setText(text, type);
		}

	}

	private void applySpans(ArrayList<TemplateSegment> al, int offset) {
		// The color is chosen from the tag each time spans are applied, so the tag must be set
		// before setText for it to take effect.
		String color = "#ff8903";
		if (colorTag.equals(getTag())) {
			color = "#fb405f";
		}
		// If any span throws, for example one whose range lies outside the content, the loop
		// stops. Spans set before it remain, and the text is still shown.
		try {
			for (int i = 0; i < al.size(); i++) {
				spannable.setSpan(new ColorSpan(color, al.get(i).key, al.get(i).action, al.get(i).extra), al.get(i).start, al.get(i).end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
		}

	}

}
