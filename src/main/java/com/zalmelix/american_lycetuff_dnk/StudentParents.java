/*
 * Fragment showing one child's header (name, registration number, class, photo, a status colour)
 * above a two-tab pager of father and mother profiles. onCreateView reads the Child from its
 * arguments and builds the collapsing header. It then fills a TabPagerAdapter, whose getItem hands
 * that same objChild to each page. After an edit screen returns with request code 7777,
 * onActivityResult marks the edited parent's JSON with RevisionRequest "Y". It then notifies the
 * adapter, as onResume also does.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StudentParents extends Fragment
{
    /**
     * Read from the "Child" argument in onCreateView and shared with the tab pages and the offset
     * listener; onActivityResult updates its parent info in place.
     */
    protected Child objChild;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View objView = inflater.inflate(R.layout.student_parents, container, false);

        // The fragment must be created with a "Child" serializable argument; without one, objChild
        // is null and the header code below fails.
        objChild = (Child) getArguments().getSerializable("Child");

        final CollapsingToolbarLayout collapsingToolbar = objView.findViewById(R.id.ctLayout);
        collapsingToolbar.setTitle(" ");

        AppBarLayout appBarLayout = objView.findViewById(R.id.abLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // Tracks whether the name is currently in the toolbar, so the blank title is restored
            // only once per collapse instead of on every offset change.
            public boolean collapsed = false;
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // The scroll range is read once, on the first offset callback, and cached.
                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();

                // Show the student's name in the toolbar once the header is scrolled
                if (verticalOffset <= -5)
                {
                    collapsingToolbar.setTitle(objChild.sName);
                    collapsed = true;
                }
                else if(collapsed)
                {
                    collapsingToolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });

        TextView tvStudentName = collapsingToolbar.findViewById(R.id.tvStudentName);
        tvStudentName.setText(objChild.sName);

        TextView tvStudentRegNo = collapsingToolbar.findViewById(R.id.tvStudentRegNo);
        tvStudentRegNo.setText("# " + objChild.sRegistrationNo);

        TextView tvClassSection = collapsingToolbar.findViewById(R.id.tvClassSection);
        tvClassSection.setText(objChild.sClass + " (" + objChild.sSection + ")");

        CircularImageView civPicture = collapsingToolbar.findViewById(R.id.civPicture);
        // The URL is used as Glide's cache signature, and the placeholder matches the gender
        // field: "Male" picks the male icon and anything else the female one.
        GlideApp.with(getActivity()).load(objChild.sPicture).signature(new ObjectKey(objChild.sPicture)).thumbnail(0.5f).placeholder((objChild.sGender.equalsIgnoreCase("Male") ? R.mipmap.male_student : R.mipmap.female_student)).dontAnimate().into(civPicture);

        // The status string picks one colour, applied to the separator, the photo border and the
        // collapsed-toolbar scrim. The matches are case-insensitive, and any other status,
        // including plain active, gets the last colour.
        if(objChild.sStatus.equalsIgnoreCase("Withdrawan"))
        {
            collapsingToolbar.findViewById(R.id.llSeparator).setBackgroundColor(Color.parseColor("#1e2830"));
            civPicture.setBorderColor(Color.parseColor("#1e2830"));
            collapsingToolbar.setContentScrimColor(Color.parseColor("#1e2830"));
        }
        else if(objChild.sStatus.equalsIgnoreCase("Graduated"))
        {
            collapsingToolbar.findViewById(R.id.llSeparator).setBackgroundColor(Color.parseColor("#00bb00"));
            civPicture.setBorderColor(Color.parseColor("#00bb00"));
            collapsingToolbar.setContentScrimColor(Color.parseColor("#00bb00"));
        }
        else if(objChild.sStatus.equalsIgnoreCase("Active (Defaulter)"))
        {
            collapsingToolbar.findViewById(R.id.llSeparator).setBackgroundColor(Color.parseColor("#bb0000"));
            civPicture.setBorderColor(Color.parseColor("#bb0000"));
            collapsingToolbar.setContentScrimColor(Color.parseColor("#bb0000"));
        }
        else
        {
            collapsingToolbar.findViewById(R.id.llSeparator).setBackgroundColor(Color.parseColor("#e96800"));
            civPicture.setBorderColor(Color.parseColor("#e96800"));
            collapsingToolbar.setContentScrimColor(Color.parseColor("#e96800"));
        }

        viewPager = objView.findViewById(R.id.viewPager);
        // Pages come from the child fragment manager, so the profile fragments are children of
        // this one; StudentParentsFather relies on this when it calls getParentFragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new StudentParentsFather(), "Father Profile", R.drawable.tab_parents_father);
        adapter.addFragment(new StudentParentsMother(), "Mother Profile", R.drawable.tab_parents_mother);

        viewPager.setAdapter(adapter);
        // The limit equals the page count (2 here), so both profile pages stay alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout = objView.findViewById(R.id.tabLayout);
        // Without auto refresh, so that the notifyDataSetChanged calls below (onResume,
        // onActivityResult) keep the custom tab views instead of rebuilding plain tabs.
        tabLayout.setupWithViewPager(viewPager, false);

        // The tabs exist only after setupWithViewPager, so the custom views are attached
        // afterwards, one per page, using the same index as the adapter lists.
        for(int iIndex = 0; iIndex < tabLayout.getTabCount(); iIndex++)
            tabLayout.getTabAt(iIndex).setCustomView(adapter.createTabView(iIndex));

        viewPager.setCurrentItem(0);

        return objView;
    }

    public void onActivityResult(int iRequestCode, int iResultCode, Intent objIntent)
    {
        super.onActivityResult(iRequestCode, iResultCode, objIntent);

        // 7777 is the request code used when opening the parent edit screen
        if(iResultCode == Activity.RESULT_OK && iRequestCode == 7777)
        {
            // The edit screen is expected to return both extras; a missing RevisionRequest makes
            // equalsIgnoreCase fail on null.
            String sRevReq = objIntent.getStringExtra("RevisionRequest");
            String sType = objIntent.getStringExtra("Type");

            if(sRevReq.equalsIgnoreCase("Y"))
            {
                try
                {
                    JSONObject objFather = new JSONObject(objChild.sFatherInfo);

                    // The "M" type updates the mother record, and any other type updates the
                    // father's; the flag is written into the JSON string held by objChild.
                    if(sType.equalsIgnoreCase("M"))
                    {
                        JSONObject objMother = new JSONObject(objChild.sMotherInfo);
                        objMother.put("RevisionRequest", "Y");
                        objChild.sMotherInfo = objMother.toString();
                    }
                    else
                    {
                        objFather.put("RevisionRequest", "Y");
                        objChild.sFatherInfo = objFather.toString();
                    }
                }
                catch(Exception e)
                {

                }

                viewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Each return to this fragment asks the pager to refresh its pages from the adapter.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps three parallel lists that addFragment fills together, so index i in each list
     * describes the same page.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();
        public final List<Integer> pageIcons = new ArrayList<>();

        public TabPagerAdapter(FragmentManager objFragmentManager)
        {
            super(objFragmentManager);
        }

        /**
         * Called by the pager when a page is first created. The fragment stored at iIndex gets a
         * fresh Bundle holding this fragment's current objChild under "Child".
         */
        public Fragment getItem(int iIndex)
        {
            Fragment objFragment = fragments.get(iIndex);
            Bundle objBundle = new Bundle();
            objBundle.putSerializable("Child", objChild);
            objFragment.setArguments(objBundle);

            return objFragment;
        }

        public void addFragment(Fragment objFragment, String sTitle, int iIcon)
        {
            fragments.add(objFragment);
            pageTitles.add(sTitle);
            pageIcons.add(iIcon);
        }

        public View createTabView(int iPosition)
        {
            // Inflated with no parent, because the TabLayout adopts it as the tab's custom view.
            View objView = LayoutInflater.from(getContext()).inflate(R.layout.tab, null);

            TextView tvTitle = objView.findViewById(R.id.tvTitle);
            ImageView ivIcon = objView.findViewById(R.id.ivIcon);

            tvTitle.setText(pageTitles.get(iPosition));
            ivIcon.setImageResource(pageIcons.get(iPosition));

            return objView;
        }

        public CharSequence getPageTitle(int iPosition)
        {
            return pageTitles.get(iPosition);
        }

        public int getCount()
        {
            return fragments.size();
        }
    }
}
