/*
 * Inflates its layout into itself with attachToRoot true, so the spinner and text are direct
 * children found by id. The constructor captures the layout's text once. show() puts that text
 * back, undoing whatever dismissPro left.
 */
package com.zentalix.zb.definedwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentalix.rock.commonlibrary.R;

/**
 * Loading indicator placed in a screen's layout: a spinner with a text. show() makes it visible
 * with the spinner and the loading text, dismiss() hides it, dismissPro(text) keeps it visible
 * with only the text (e.g. "未获取到数据！").
 */
public class LoadingProgressBar extends LinearLayout {

    private ProgressBar progressBar;

    private TextView textView;

    /** The text shown while loading: the layout's own, or the last one given to setText. */
    private CharSequence loadingText;

    public LoadingProgressBar(Context context) {
        // Creating it from code with null attrs runs the same inflation as an instance declared in
        // XML.
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_progressbar, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        textView = (TextView) findViewById(R.id.textView1);
        // Kept so show() can restore it after dismissPro has replaced the text.
        loadingText = textView.getText();
    }

    public void show() {
        textView.setText(loadingText);
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // GONE also gives up the view's space in the layout.
        setVisibility(GONE);
    }

    /** Hides the spinner and shows text in its place. */
    public void dismissPro(String text) {
        progressBar.setVisibility(GONE);
        textView.setText(text);
        setVisibility(VISIBLE);
    }

    /** Sets the loading text. */
    public void setText(String text) {
        // Stored as well as shown, so a show() after dismissPro brings back this text.
        loadingText = text;
        textView.setText(text);
    }
}
