/*
 * A form for asking the portal to change one parent's details. onCreateView reads the Child and
 * Type arguments, fills thirteen EditTexts from the matching parent JSON and wires Submit. submit
 * posts AccountId, RegistrationNo, Type and every field to revision_request.php. On OK it reports
 * to the target fragment and pops itself off the back stack. FIELDS and FIELD_IDS are paired by
 * index, so the two arrays must always change together.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Asks the portal to revise the father's ("F") or mother's ("M") details. On success the target
 * fragment gets RevisionRequest "Y" and the Type under request code 7777, and back returns to the
 * profile.
 */
public class StudentParentsEdit extends Fragment
{
    // Each portal field and the EditText that holds it.
    protected static final String[] FIELDS = {"Name", "CnicNo", "Phone", "Mobile", "Email", "StreetAddress", "TownCity", "PostalCode", "Qualification", "Occupation", "Company", "Department", "Designation"};
    /**
     * Same length and order as FIELDS: entry i here is the view that holds field i.
     */
    protected static final int[] FIELD_IDS = {R.id.etName, R.id.etCnicNo, R.id.etPhone, R.id.etMobile, R.id.etEmail, R.id.etStreetAddress, R.id.etTownCity, R.id.etPostalCode, R.id.etQualification, R.id.etOccupation, R.id.etCompany, R.id.etDepartment, R.id.etDesignation};

    protected Child objChild;
    /**
     * Any Type other than "M", in any case, selects the father's details.
     */
    protected String sType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View objView = inflater.inflate(R.layout.student_parents_edit, container, false);

        objChild = (Child) getArguments().getSerializable("Child");
        sType = getArguments().getString("Type");

        try
        {
            // If the parent JSON cannot be parsed, the catch leaves the form blank. optString
            // gives "" for any field the JSON lacks.
            JSONObject objParent = new JSONObject(sType.equalsIgnoreCase("M") ? objChild.sMotherInfo : objChild.sFatherInfo);
            for(int iIndex = 0; iIndex < FIELDS.length; iIndex++)
                ((EditText) objView.findViewById(FIELD_IDS[iIndex])).setText(objParent.optString(FIELDS[iIndex]));
        }
        catch(Exception e)
        {

        }

        objView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                submit(objView);
            }
        });

        return objView;
    }

    protected void submit(View objView)
    {
        // Nothing is sent without a name.
        if(((EditText) objView.findViewById(R.id.etName)).getText().toString().trim().equals(""))
        {
            Toast.makeText(getActivity(), "Please enter the name.", Toast.LENGTH_LONG).show();
            return;
        }

        // AccountId comes from App's static session, so this only makes sense after a login.
        Uri.Builder objParams = new Uri.Builder().appendQueryParameter("AccountId", App.sAccountId)
                .appendQueryParameter("RegistrationNo", objChild.sRegistrationNo).appendQueryParameter("Type", sType);
        // Every field is sent trimmed, including those left empty.
        for(int iIndex = 0; iIndex < FIELDS.length; iIndex++)
            objParams.appendQueryParameter(FIELDS[iIndex], ((EditText) objView.findViewById(FIELD_IDS[iIndex])).getText().toString().trim());

        final Activity objActivity = getActivity();
        Common.post(objActivity, App.sWebservice + "revision_request.php", objParams, new Common.Reply()
        {
            public void onReply(JSONObject objReply) throws org.json.JSONException
            {
                Intent objIntent = new Intent();
                objIntent.putExtra("RevisionRequest", "Y");
                objIntent.putExtra("Type", sType);
                // The result goes straight to the target fragment's onActivityResult under its own
                // request code, before popping. The caller must have set a target fragment, or
                // getTargetFragment returns null here.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, objIntent);

                Toast.makeText(objActivity, objReply.getString("Message"), Toast.LENGTH_LONG).show();
                // Popping returns to the screen that put this form on the back stack.
                getParentFragmentManager().popBackStack();
            }
        });
    }
}
