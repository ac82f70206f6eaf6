package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds styled text piece by piece: append starts a piece, and setColor, setClickListener and
 * setSpan style the piece appended last. A piece is written out when the next one starts, on
 * finish, or on build.
 */
public final class ClickableTextBuilder {

    private ClickableTextBuilder() {
    }

    public static Builder create(CharSequence text) {
        return new Builder(text);
    }

    public static final class Builder {
        private final SpannableStringBuilder result = new SpannableStringBuilder();
        private CharSequence piece;
        private final List<Object> spans = new ArrayList<>();
        private Integer color;
        private View.OnClickListener clickListener;

        private Builder(CharSequence text) {
            piece = text;
        }

        public Builder append(CharSequence text) {
            finish();
            piece = text;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * The text view needs LinkMovementMethod for the piece to take taps.
         */
        public Builder setClickListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setSpan(Object span) {
            spans.add(span);
            return this;
        }

        /**
         * Writes out the current piece with its styles; an empty piece is dropped with them.
         */
        public Builder finish() {
            if (piece != null && piece.length() > 0) {
                int start = result.length();
                result.append(piece);
                int end = result.length();
                if (clickListener != null) {
                    result.setSpan(new TextClickSpan(clickListener, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (color != null) {
                    result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                for (Object span : spans) {
                    result.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            piece = null;
            spans.clear();
            color = null;
            clickListener = null;
            return this;
        }

        public SpannableStringBuilder build() {
            finish();
            return result;
        }
    }

    /**
     * Keeps the piece's own colour, without underline, instead of the link style.
     */
    private static final class TextClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        private final Integer color;

        TextClickSpan(View.OnClickListener listener, Integer color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (color != null) {
                ds.setColor(color);
            }
            ds.setUnderlineText(false);
        }
    }
}
