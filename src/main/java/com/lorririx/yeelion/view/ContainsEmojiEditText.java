package com.lorririx.yeelion.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that does not take emoji: typed or pasted emoji are dropped, the other characters
 * are kept. Names of albums and users are typed here, and the server stores no emoji.
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		InputFilter[] filters = getFilters();
		InputFilter[] all = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, all, 0, filters.length);
		all[filters.length] = new EmojiFilter();
		setFilters(all);
	}

	/**
	 * Whether the code point is an emoji or a pictograph: the planes' symbol and pictograph
	 * blocks, dingbats, arrows and misc symbols, and the joiner and variation selector that
	 * compose them.
	 */
	static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2190 && codePoint <= 0x21FF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0xFE0F
				|| codePoint == 0x20E3;
	}

	private static class EmojiFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			StringBuilder kept = null;
			int i = start;
			while (i < end) {
				int codePoint = Character.codePointAt(source, i);
				int length = Character.charCount(codePoint);
				if (isEmoji(codePoint)) {
					if (kept == null) {
						kept = new StringBuilder(source.subSequence(start, i));
					}
				} else if (kept != null) {
					kept.append(source, i, i + length);
				}
				i += length;
			}
			// null keeps the input as it is
			return kept == null ? null : kept.toString();
		}
	}
}
