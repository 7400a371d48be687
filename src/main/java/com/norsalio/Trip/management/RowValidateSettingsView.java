/*
 * Builds a horizontal row holding a cancel and an OK button inflated from view_settings_validate,
 * and forwards their clicks to an optional Listener as onCancel and onValidate. All three
 * constructors run initialize, so the buttons are wired however the view is created.
 */
package com.norsalio.Trip.management;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsalio.R;

public class RowValidateSettingsView extends LinearLayout {
    private Button cancelButton;
    private Button okButton;

    @Nullable
    private Listener listener;

    public interface Listener {
        void onCancel();

        void onValidate();
    }

    public RowValidateSettingsView(Context context) {
        super(context);
        initialize();
    }

    public RowValidateSettingsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RowValidateSettingsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Passing null detaches the listener, and clicks then do nothing. Both handlers read the field
     * at click time, so the listener can be set or swapped after inflation.
     */
    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_settings_validate, this);
        setOrientation(HORIZONTAL);

        cancelButton = findViewById(R.id.view_settings_validate_annuler);
        okButton = findViewById(R.id.view_settings_validate_ok);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValidate();
                }
            }
        });
    }
}
