/*
 * A replacement span that draws two centered lines in place of the spanned characters: a main
 * text, with a smaller sub text below it. The constructor sizes both paints from resource
 * dimensions scaled by the font scale and measures both strings. It then ellipsizes whichever
 * string is wider than maxWidth and measures it again. getSize reports the wider line's width.
 * draw places both lines around the baseline and shifts the narrower one by half the width
 * difference, so the two lines share a center.
 */
package text.span;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.support.appcompat.R;

import font.FontScaleUtils;

public class ButtonDescSpan extends ReplacementSpan {
    private String subText;
    private TextPaint subTextPaint;
    private String text;
    private TextPaint textPaint;
    private int textColor;
    private int textWidth;
    private int subTextWidth;
    private int maxWidth;
    private Context context;
    private int topMargin;
    private int leftPadding;
    private boolean rtl;
    private int gap;

    public ButtonDescSpan(Context context, String text, String subText, int maxWidth, int gap, int leftPadding, int textColor, Paint paint, boolean rtl) {
        this.text = text;
        this.subText = subText;
        this.maxWidth = maxWidth;
        this.gap = gap < 0 ? 0 : gap;
        this.context = context;
        this.leftPadding = leftPadding;
        this.rtl = rtl;
        this.textColor = textColor;
        textPaint = new TextPaint(paint);

        // initPaints must run first, because it creates subTextPaint and sets both widths that
        // ellipsizeAndMeasure compares against maxWidth.
        initPaints();
        ellipsizeAndMeasure();
    }

    private void ellipsizeAndMeasure() {
        if (subTextWidth > maxWidth) {
            subText = ellipsizeText(subText, maxWidth, subTextPaint);
            subTextWidth = (int) subTextPaint.measureText(subText);
        }
        if (textWidth > maxWidth) {
            text = ellipsizeText(text, maxWidth, textPaint);
            textWidth = (int) textPaint.measureText(text);
        }
    }

    private void initPaints() {
        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = configuration.fontScale;

        int textSize = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_text_size);
        int subTextSize = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_sub_text_size);
        int zoomTextSize = (int) FontScaleUtils.getScaledTextSize(textSize, fontScale, 2);
        int zoomSubTextSize = (int) FontScaleUtils.getScaledTextSize(subTextSize, fontScale, 2);

        textPaint.setTextSize(zoomTextSize);
        textPaint.setColor(textColor);
        // Copying textPaint carries over the flags and typeface taken from the caller's paint;
        // only size and color are changed afterwards.
        subTextPaint = new TextPaint(textPaint);
        subTextPaint.setTextSize(zoomSubTextSize);
        subTextPaint.setColor(textColor);

        subTextWidth = (int) subTextPaint.measureText(subText);
        textWidth = (int) textPaint.measureText(text);

        topMargin = context.getResources().getDimensionPixelSize(R.dimen.coui_btn_desc_top_margin);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float startX, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt subTextFM = subTextPaint.getFontMetricsInt();
        Paint.FontMetricsInt textFM = textPaint.getFontMetricsInt();

        int subTextHeight = subTextFM.descent - subTextFM.ascent + subTextFM.leading;
        // Raises the main text baseline by half of the sub text height plus the top margin. For
        // example, y 100, sub text height 30 and topMargin 10 give vCenter 80.
        int vCenter = y - (subTextHeight + topMargin) / 2;

        int textY = vCenter;
        // The sub text baseline sits below the main text's bottom extent by the sub text leading,
        // the sub text ascent height and topMargin.
        int subTextY = textFM.bottom + vCenter
                + subTextFM.leading + Math.abs(subTextFM.ascent) + topMargin;

        int spaceWidth = getSpaceWidth();
        int widthDiff = getWidthDiff();

        // Moves the start point by half a space width: left for left-to-right text and right for
        // right-to-left text.
        float textX = startX - (rtl ? -spaceWidth : spaceWidth);

        // The narrower line is offset by widthDiff so it is centered under the wider one. Widths
        // 100 and 60 give a widthDiff of 20, so the 60-wide line starts 20 pixels in.
        if (textWidth > subTextWidth) {
            canvas.drawText(text, textX, textY, textPaint);
            canvas.drawText(subText, textX + widthDiff, subTextY, subTextPaint);
        } else {
            canvas.drawText(text, textX + widthDiff, textY, textPaint);
            canvas.drawText(subText, textX, subTextY, subTextPaint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        return getTotalWidth();
    }

    private int getSpaceWidth() {
        return (int) textPaint.measureText(" ") / 2;
    }

    private int getWidthDiff() {
        return Math.abs(textWidth - subTextWidth) / 2;
    }

    private String ellipsizeText(String text, int maxWidth, TextPaint textPaint) {
        // Empty text or a negative width yields an empty string, and getTotalWidth then treats the
        // span as zero width.
        if (TextUtils.isEmpty(text) || maxWidth < 0) {
            return "";
        }

        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, maxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();

        return layout.getText().toString();
    }

    private int getTotalWidth() {
        return TextUtils.isEmpty(subText) || TextUtils.isEmpty(text) ? 0 :
                Math.max(subTextWidth, textWidth);
    }
}
