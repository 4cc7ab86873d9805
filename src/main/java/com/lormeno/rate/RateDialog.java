/*
 * A DialogFragment whose texts and two click listeners are set by chained setters before it is
 * shown, then copied into the inflated layout in onCreateView. An empty title or button text hides
 * that view. Each button runs its optional listener and then dismisses the dialog.
 */
package com.lormeno.rate;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.xdstarlibrary.R;

/**
 * A prompt with a title, a text and two buttons, built by chained calls. A button runs its listener
 * and closes the dialog.
 */
public class RateDialog extends DialogFragment {

    /**
     * Empty defaults keep the title and both buttons hidden unless a setter supplies text.
     */
    private String title = "";
    private String content = "";
    private String positiveText = "";
    private String negativeText = "";
    /**
     * Either listener may stay null; its button still dismisses the dialog.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    public RateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public RateDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public RateDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme, while STYLE_NO_TITLE removes the window
        // title bar, leaving only the layout's own title view.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.updateversion_dialog, container, false);
        TextView titleView = view.findViewById(R.id.book_dialog_title);
        titleView.setText(title);
        // Hides the title rather than blanking it, so an empty string, as from newInstance without
        // setTitle, takes up no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.book_dialog_context)).setText(content);
        bindButton((TextView) view.findViewById(R.id.book_dialog_ok_tv), positiveText, positiveListener);
        bindButton((TextView) view.findViewById(R.id.book_dialog_cancel_tv), negativeText, negativeListener);
        return view;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Allowing state loss lets a click that comes after onSaveInstanceState still
                // close the dialog instead of throwing.
                dismissAllowingStateLoss();
            }
        });
    }
}
