/*
 * Clickable row showing one line of text, with an optional hint and image, edited through a
 * dialog. The constructors inflate the layout and then read the hint and image attributes. A tap
 * opens showEditTextDialog, whose OK button copies the typed text into the row, while Cancel
 * leaves it alone. getText returns the trimmed value, and subclasses can reuse textView, hint,
 * showEditTextDialog and showKeyboard.
 */
package com.norsalio.Trip.management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalio.R;

public class RowEditTextSettingsView extends ConstraintLayout {

    private ImageView imageView;
    protected TextView textView;
    /**
     * Hint from the layout attributes, also used as the dialog title; null when not set.
     */
    @Nullable protected String hint;

    /**
     * Inflation must come before initAttributes, which sets the hint on textView and may set the
     * image.
     */
    public RowEditTextSettingsView(Context context) {
        super(context);
        initialize();
        initAttributes(null);
    }

    public RowEditTextSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        initAttributes(attrs);
    }

    public RowEditTextSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        initAttributes(attrs);
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_settings_edit_text, this);
        // Padding
        int padding = (int) getContext().getResources().getDimension(R.dimen.default_padding);
        setPadding(padding, padding, padding, padding);
        imageView = findViewById(R.id.view_settings_edit_text_image);
        textView = findViewById(R.id.view_settings_edit_text_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTextDialog();
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Trimmed, so "  Paris " comes back as "Paris" and a blank row as "".
     */
    public String getText() {
        return textView.getText().toString().trim();
    }

    public void setSelection(int index) {
    }

    public void setImage(@DrawableRes int imageRes) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageRes));
        imageView.setVisibility(VISIBLE);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        TypedArray attributesArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SettingsEditTextView, 0, 0);
        try {
            // Missing values give null and -1.
            hint = attributesArray.getString(R.styleable.SettingsEditTextView_settingsTextHint);
            int imageRes = attributesArray.getResourceId(R.styleable.SettingsEditTextView_settingsImage, -1);
            if (hint != null) {
                textView.setHint(hint);
            }
            if (imageRes != -1) {
                setImage(imageRes);
            }
        } finally {
            attributesArray.recycle();
        }
    }

    protected void showEditTextDialog() {
        final EditText input = new EditText(getContext());
        // Text input that capitalizes the first letter of each word.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Starts from the current row text, with the cursor placed at its end.
        input.setText(textView.getText());
        input.setSelection(textView.getText().toString().length());
        input.requestFocus();
        // Posting runs showKeyboard after this method returns, once dialog.show() has put the
        // field in a window, so the keyboard request has an attached view.
        input.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard(input);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(input)
                .setTitle(hint)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only OK writes back, and the text is stored untrimmed; getText trims it
                        // when read.
                        textView.setText(input.getText());
                    }
                })
                .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Cannot be overridden. If the input method service is unavailable, it does nothing.
     */
    protected final void showKeyboard(@NonNull EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
