/*
 * Clickable text span that draws its text in a fixed color with no underline; its own onClick does
 * nothing, so AgreementDialog's anonymous subclasses supply the click action.
 */
package com.draralia.privacy.policy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ColoredLinkSpan extends ClickableSpan {

    private final int color;

    public ColoredLinkSpan(int color) {
        super();
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
