/*
 * Shows a dialog with one text field and an OK button that stays grey and disabled until the field
 * holds a character. OK passes the text to an OnButtonClick and dismisses the dialog. The listener
 * and context come from the constructor, or, when the empty constructor is used, from the host
 * activity in onCreateDialog.
 */
package com.braritec.leadretrieval.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.braritec.leadretrieval.R;

@SuppressLint("ValidFragment")
public class EnterNameDialogFragment extends DialogFragment {

    /**
     * Used to inflate the layout and to resolve the button colours.
     */
    private Context context;
    Button btnOk;
    EditText etName;
    OnButtonClick onButtonClick;

    /**
     * The framework recreates the dialog with this constructor; the host activity then supplies
     * the context and the OnButtonClick.
     */
    public EnterNameDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public EnterNameDialogFragment(Context context) {
        this.context = context;
    }

    public EnterNameDialogFragment(Context context, OnButtonClick onButtonClick) {
        this.context = context;
        this.onButtonClick = onButtonClick;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a constructor-supplied context, the host activity must implement OnButtonClick,
        // or the cast throws ClassCastException.
        if (context == null) {
            context = getActivity();
            onButtonClick = (OnButtonClick) getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.enter_name_dialoge, null);
        initView(v);
        builder.setView(v);

        return builder.create();
    }

    private void initView(View view) {
        btnOk = view.findViewById(R.id.btnOk);
        etName = view.findViewById(R.id.etName);

        // Starts disabled because the field is empty when the dialog first shows.
        setButtonEnable(false);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                synchronized (this) {
                    // Any character, including a space, enables OK, and clearing the field
                    // disables it again.
                    if (editable.toString().length() > 0) {
                        setButtonEnable(true);
                    } else {
                        setButtonEnable(false);
                    }
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed on exactly as typed, without trimming.
                onButtonClick.onButtonClicked(etName.getText().toString());
                dismiss();
            }
        });

    }

    /**
     * Colour and enabled state change together, so a grey button is never clickable.
     */
    private void setButtonEnable(boolean enable) {
        btnOk.setTextColor(ContextCompat.getColor(context, enable ? R.color.colorTxtDarkBlue : R.color.colorTxtLightGrey));
        btnOk.setEnabled(enable);
    }

    public interface OnButtonClick {
        void onButtonClicked(String name);
    }

}
