/*
 * Shows one parent's details from a Child object and offers an edit button when editing is
 * allowed. onCreateView parses the JSON string returned by parentInfo and fills the text views
 * from fixed keys. It decides the edit row's visibility from App.sEdit, the record's
 * RevisionRequest and the child's status. The edit button replaces the main screen with
 * StudentParentsEdit and routes its result to the hosting StudentParents fragment. parentInfo and
 * parentType are the only methods that pick which parent is shown and edited.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

public class StudentParentsFather extends Fragment
{
    protected Child objChild;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View objView = inflater.inflate(R.layout.student_parents_father, container, false);

        // Set by TabPagerAdapter.getItem in StudentParents before the page's view is created.
        objChild = (Child) getArguments().getSerializable("Child");

        try
        {
            // getString throws when a key is missing, so one absent field skips the rest of this
            // block, including the edit-row visibility, which then keeps its layout value.
            JSONObject objParent = new JSONObject(parentInfo());

            ((TextView) objView.findViewById(R.id.tvName)).setText(objParent.getString("Name"));
            ((TextView) objView.findViewById(R.id.tvCnic)).setText(objParent.getString("CnicNo"));
            ((TextView) objView.findViewById(R.id.tvPhone)).setText(objParent.getString("Phone"));
            ((TextView) objView.findViewById(R.id.tvMobile)).setText(objParent.getString("Mobile"));
            ((TextView) objView.findViewById(R.id.tvEmail)).setText(objParent.getString("Email"));
            ((TextView) objView.findViewById(R.id.tvAddress)).setText(objParent.getString("StreetAddress") + "\n" + objParent.getString("TownCity") + " " + objParent.getString("PostalCode"));

            ((TextView) objView.findViewById(R.id.tvQualification)).setText(objParent.getString("Qualification"));
            ((TextView) objView.findViewById(R.id.tvOccupation)).setText(objParent.getString("Occupation"));
            ((TextView) objView.findViewById(R.id.tvCompany)).setText(objParent.getString("Company"));
            ((TextView) objView.findViewById(R.id.tvDepartment)).setText(objParent.getString("Department"));
            ((TextView) objView.findViewById(R.id.tvDesignation)).setText(objParent.getString("Designation"));

            // A record without RevisionRequest counts as "Y", which keeps editing hidden.
            String sRevReq = objParent.has("RevisionRequest") ? objParent.getString("RevisionRequest") : "Y";

            // Editing is offered only when App.sEdit is "Y", no revision request is pending, and
            // the child is neither "Withdrawan" nor "Graduated"; StudentParents.onActivityResult
            // sets the pending flag after an edit.
            if(App.sEdit.equalsIgnoreCase("Y") && !sRevReq.equalsIgnoreCase("Y") && !objChild.sStatus.equalsIgnoreCase("Withdrawan") && !objChild.sStatus.equalsIgnoreCase("Graduated"))
                objView.findViewById(R.id.llEditOption).setVisibility(View.VISIBLE);
            else
                objView.findViewById(R.id.llEditOption).setVisibility(View.GONE);
        }
        catch(Exception e)
        {

        }

        ImageView ivEdit = objView.findViewById(R.id.ivEdit);
        ivEdit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                NavigationView navigationView = getActivity().findViewById(R.id.nvDrawer);
                // Marks the second drawer item as selected to match the edit screen replacing the
                // content.
                navigationView.getMenu().getItem(1).setChecked(true);

                StudentParentsEdit objStudent = new StudentParentsEdit();

                Bundle objBundle = new Bundle();
                objBundle.putSerializable("Child", objChild);
                // "F" selects the father record, "M" the mother's. StudentParents treats any Type
                // other than "M" as the father.
                objBundle.putString("Type", parentType());
                objStudent.setArguments(objBundle);

                // The parent fragment receives the edit result
                objStudent.setTargetFragment(getParentFragment(), 7777);
                // The edit screen replaces whatever is in flScreen and is added to the back stack,
                // so Back returns to the profile tabs.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.flScreen, objStudent, "ParentsEdit").addToBackStack(null).commit();
            }
        });

        return objView;
    }

    /**
     * Returns the father's JSON; together with parentType this decides which record the fragment
     * shows and edits.
     */
    protected String parentInfo()
    {
        return objChild.sFatherInfo;
    }

    protected String parentType()
    {
        return "F";
    }
}
