/*
 * Narrows each chained setter's return type to this subclass, so calls stay chainable as
 * RateDialogBuilder. setMessage forwards to setContent, and the dialog's behaviour is otherwise
 * unchanged.
 */
package com.lormeno.rate;

import android.view.View;

/**
 * The same prompt, its text set as a message.
 */
public class RateDialogBuilder extends RateDialog {

    /**
     * Returns the subclass, since the inherited static factory would build a plain RateDialog.
     */
    public static RateDialogBuilder newInstance() {
        return new RateDialogBuilder();
    }

    @Override
    public RateDialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public RateDialogBuilder setMessage(String message) {
        super.setContent(message);
        return this;
    }

    @Override
    public RateDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public RateDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }
}
