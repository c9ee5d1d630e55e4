package com.tortafen.widget;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Folds a long text to a few lines ending in a "more" link that unfolds it.
 */
public class MyTextView {

	/**
	 * Once the view is laid out, a text longer than maxLines is cut to maxLines lines ending in
	 * "..." and moreText; tapping moreText shows the whole text. With viewMore false the text is
	 * left whole.
	 */
	public static void Resizable(final TextView textView, final int maxLines, final String moreText,
			final boolean viewMore) {
		if (!viewMore) {
			return;
		}
		final CharSequence fullText = textView.getText();
		textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				Layout layout = textView.getLayout();
				if (layout == null || layout.getLineCount() <= maxLines) {
					return;
				}
				String suffix = "..." + moreText;
				int end = Math.max(0, layout.getLineEnd(maxLines - 1) - suffix.length());

				SpannableStringBuilder folded = new SpannableStringBuilder(fullText.subSequence(0, end));
				folded.append(suffix);
				folded.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						textView.setText(fullText);
					}
				}, folded.length() - moreText.length(), folded.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(folded);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		});
	}
}
