/*
 * Shows a lead form filled from the AllLeads passed under LEAD_DATA, lets the user pick a hot,
 * warm or cold rating and dictate notes, then stores the result in the local database. The rating
 * lives in leadTypeTxt: populateData seeds it from the stored lead, onCheckedChanged updates it,
 * and isValidate refuses to save while it is empty. Saving builds a fresh AllLeads from the fields
 * plus the incoming lead's visitor number, so saveLead needs mLead to have been delivered. Speech
 * input goes out through promptSpeechInput and comes back in onActivityResult, matched by
 * REQ_CODE_SPEECH_INPUT.
 */
package com.braritec.leadretrieval.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braritec.leadretrieval.R;
import com.braritec.leadretrieval.base.ToolbarActivity;
import com.braritec.leadretrieval.globals.Globals;
import com.braritec.leadretrieval.models.AllLeads;
import com.braritec.leadretrieval.models.ClassGetterSetter;
import com.braritec.leadretrieval.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class EditLeadActivity extends ToolbarActivity implements RadioGroup.OnCheckedChangeListener {

    TextView btnSave, btnCancel;
    EditText etName;
    EditText etCompany;
    EditText etEmail;
    EditText etMobile;
    EditText etCountry;
    EditText etJobTitle;

    RadioGroup rdLeads;
    RadioButton rbHot, rbWarm, rbCold;
    EditText etNotes;
    AllLeads mLead;
    /**
     * Stays empty until a rating is known, and while it is empty the lead cannot be saved.
     */
    String leadTypeTxt = "";
    ImageButton btnSpeak;
    /**
     * Holds the notes text while a dictation result is appended to it.
     */
    String leadNotesTxt = "";

    /**
     * Ties the recognizer request to its result in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;


    @Override
    protected int getToolbarTitle() {
        return R.string.edit_lead;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_lead;
    }

    @Override
    protected void initializeControls() {
        initToolbar();
        setToolbarButtonVisibility(true, false);
        etName = findViewById(R.id.etName);
        etCompany = findViewById(R.id.etCompany);
        etEmail = findViewById(R.id.etEmail);
        etMobile = findViewById(R.id.etMobile);
        etNotes = findViewById(R.id.etNotes);
        etCountry = findViewById(R.id.etCountry);
        etJobTitle = findViewById(R.id.etJobTitle);

        rdLeads = findViewById(R.id.rdLeads);
        rbHot = findViewById(R.id.rbHot);
        rbWarm = findViewById(R.id.rbWarm);
        rbCold = findViewById(R.id.rbCold);


        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnSpeak = findViewById(R.id.btnSpeak);
        // When the extra is missing, the form opens blank.
        mLead = getIntent().getParcelableExtra(Globals.PrefConstants.LEAD_DATA);
        if (mLead != null) {
            populateData(mLead);
        }
    }

    /**
     * Builds the name shown in one field from the first name, adding a space and the last name
     * only when the last name is longer than one character. For example, "Ana" and "Li" give "Ana
     * Li", while "Ana" and "L" give "Ana". Job title and country follow the same longer-than-one
     * rule.
     */
    private void populateData(AllLeads lead) {
        String fullName = "";
        if (lead.getFirstName() != null) {
            fullName = lead.FirstName;
        }
        if (lead.getLastName() != null && lead.getLastName().length() > 1) {
            fullName = fullName + " " + lead.getLastName();
        }
        etName.setText(fullName);
        etCompany.setText(lead.Company);
        etEmail.setText(lead.Email);
        etMobile.setText(lead.Mobile);
        etNotes.setText(lead.Notes);

        if (lead.JobTitle != null && lead.JobTitle.length() > 1) {
            etJobTitle.setText(lead.JobTitle);
        }
        if (lead.Country != null && lead.Country.length() > 1) {
            etCountry.setText(lead.Country);
        }
        // The stored rating is kept in leadTypeTxt as it is and matched to the radio buttons
        // ignoring case. A value that matches none of the three leaves no button checked but still
        // counts as chosen during validation.
        if (lead.getLead() != null && lead.getLead().length() > 1) {
            leadTypeTxt = lead.getLead();
            if (leadTypeTxt.equalsIgnoreCase(Globals.PrefConstants.COLD)) {
                rbCold.setChecked(true);

            }


            if (leadTypeTxt.equalsIgnoreCase(Globals.PrefConstants.HOT)) {
                rbHot.setChecked(true);

            }

            if (leadTypeTxt.equalsIgnoreCase(Globals.PrefConstants.WARM)) {
                rbWarm.setChecked(true);

            }
        }

    }

    @Override
    protected void attachListeners() {
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSpeak.setOnClickListener(this);
        rdLeads.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The three checks are independent, and only the one matching the clicked view acts.
        if (view == btnCancel) {
            finish();
        }

        if (view == btnSave) {
            if (isValidate()) {
                saveLead();
            }
        }

        if (view == btnSpeak) {
            promptSpeechInput();
        }
    }

    /**
     * Runs every check instead of stopping at the first, so all field errors show at once. Email
     * is checked twice, and when both checks fail the second setError replaces the first message.
     * The rating has no field to mark, so its error appears in a dialog.
     */
    private boolean isValidate() {
        boolean isValid = true;

        if (etName.getText().length() < 1) {
            etName.setError(getString(R.string.err_full_name));
            isValid = false;
        }
        if (etCompany.getText().length() < 1) {
            etCompany.setError(getString(R.string.err_company));
            isValid = false;
        }

        if (etEmail.getText().length() < 1) {
            etEmail.setError(getString(R.string.err_email));
            isValid = false;
        }

        if (!(Utils.isValidEmail(etEmail.getText().toString()))) {
            etEmail.setError(getString(R.string.err_valid_email));
            isValid = false;
        }

        if (etMobile.getText().length() < 1) {
            etMobile.setError(getString(R.string.err_mobile));
            isValid = false;
        }

        if (leadTypeTxt != null && leadTypeTxt.length() < 1) {
            showDialog(getString(R.string.err_lead_type));
            isValid = false;
        }
        return isValid;
    }


    /**
     * Writes a new record instead of changing mLead. The whole name goes into the first name with
     * an empty last name, and the visitor id is cleared. The sync flag is set to SYNC_TRUE and the
     * edit date is set to now. The record is tagged with the stored device id, the current user,
     * the event and UserName.
     */
    private void saveLead() {
        AllLeads lead = new AllLeads();
        lead.setVisitorNumber(mLead.getVisitorNumber());
        lead.setFirstName(etName.getText().toString());
        lead.setLastName("");
        lead.setCompany(etCompany.getText().toString());
        lead.setEmail(etEmail.getText().toString());
        lead.setMobile(etMobile.getText().toString());
        lead.setLead(leadTypeTxt);
        lead.setNotes(etNotes.getText().toString());
        lead.setDeviceId(getStoredDeviceId());
        lead.setUserId(ClassGetterSetter.getUserId());
        lead.setEventId(String.valueOf(ClassGetterSetter.getEventDetail().getEventID()));
        lead.setIsSync(Globals.PrefConstants.SYNC_TRUE);
        lead.setEditDate(Utils.getCurrentDateOrTime(Globals.DATE_ADDED));
        lead.setVisitorId("");
        lead.setJobTitle(etJobTitle.getText().toString());
        lead.setCountry(etCountry.getText().toString());
        lead.setUserName(UserName);
        localDatabaseManager.saveEventoLead(lead);
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps the checked radio id to its rating constant; any other id leaves leadTypeTxt
        // unchanged.
        if (checkedId == R.id.rbCold) {
            leadTypeTxt = Globals.PrefConstants.COLD;

        }


        if (checkedId == R.id.rbHot) {
            leadTypeTxt = Globals.PrefConstants.HOT;

        }

        if (checkedId == R.id.rbWarm) {
            leadTypeTxt = Globals.PrefConstants.WARM;

        }
    }

    /**
     * Asks the system recognizer for free-form speech in the default locale. If no app handles the
     * request, ActivityNotFoundException is caught and a toast says speech is not supported.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Existing notes are kept only when they are longer than one character, and
                    // the first recognizer result is appended after a space. Notes "ok" plus "call
                    // back" give "ok call back", while empty notes give " call back".
                    if (etNotes.getText().length() > 1) {
                        leadNotesTxt = etNotes.getText().toString();
                    } else {
                        leadNotesTxt = "";
                    }
                    leadNotesTxt = leadNotesTxt + " " + result.get(0);
                    etNotes.setText(leadNotesTxt);
                }
                break;
            }

        }
    }
}
