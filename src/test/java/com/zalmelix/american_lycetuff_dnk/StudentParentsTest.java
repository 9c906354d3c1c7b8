/*
 * Checks the parents screen without any portal: each test launches App directly and passes
 * showParents a Child built from literal JSON. It then reads the header, tabs, status colours and
 * the father's and mother's details. App.sEdit is a static flag read when showParents runs, not at
 * launch. One test switches it to "N" on a running app, so @Before sets it back to "Y" before
 * every launch.
 */
package com.zalmelix.american_lycetuff_dnk;

import static com.zalmelix.american_lycetuff_dnk.PortalCase.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentParentsTest {

    private App app;

    @Before
    public void startApp() {
        App.sEdit = "Y";
        app = Robolectric.buildActivity(App.class).setup().get();
    }

    private static String parent(String sName, String sRevisionRequest) {
        return "{\"Name\":\"" + sName + "\",\"CnicNo\":\"35202-1\",\"Phone\":\"042-1\",\"Mobile\":\"0300-1\",\"Email\":\"" + sName.toLowerCase() + "@example.com\","
                + "\"StreetAddress\":\"12 Canal Road\",\"TownCity\":\"Lahore\",\"PostalCode\":\"54000\",\"Qualification\":\"MBA\",\"Occupation\":\"Banker\","
                + "\"Company\":\"City Bank\",\"Department\":\"Loans\",\"Designation\":\"Manager\",\"RevisionRequest\":\"" + sRevisionRequest + "\"}";
    }

    /**
     * Each call replaces the shown child, and only the father's RevisionRequest varies. The looper
     * is idled so the views and tab fragments exist before the asserts, and tests look tabs up
     * again after every call.
     */
    private void show(String sStatus, String sFatherRevision) {
        app.showParents(new Child("Hira Tariq", "2231", "Grade 5", "B", "", "Female", sStatus, parent("Tariq", sFatherRevision), parent("Sana", "N")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int iId) {
        return ((TextView) view.findViewById(iId)).getText().toString();
    }

    @Test
    public void theHeaderShowsTheChildAndTwoTabs() {
        show("Active", "N");

        assertEquals("Hira Tariq", text(app.getWindow().getDecorView(), R.id.tvStudentName));
        // Registration number 2231 is shown with a "# " prefix, and the class and section are
        // joined as "Grade 5 (B)".
        assertEquals("# 2231", text(app.getWindow().getDecorView(), R.id.tvStudentRegNo));
        assertEquals("Grade 5 (B)", text(app.getWindow().getDecorView(), R.id.tvClassSection));
        CircularImageView civPicture = app.findViewById(R.id.civPicture);
        // Gender "Female" selects the female_student mipmap; Robolectric records the resource id
        // the drawable was created from.
        assertEquals(R.mipmap.female_student, shadowOf(civPicture.getDrawable()).getCreatedFromResId());

        TabLayout tabLayout = app.findViewById(R.id.tabLayout);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Father Profile", text(tabLayout.getTabAt(0).getCustomView(), R.id.tvTitle));
        assertEquals("Mother Profile", text(tabLayout.getTabAt(1).getCustomView(), R.id.tvTitle));

        // The collapsed bar takes the child's name as its title.
        CollapsingToolbarLayout ctLayout = app.findViewById(R.id.ctLayout);
        // While expanded, the title is a single space. setExpanded(false, false) collapses without
        // animation, and requestLayout plus idling let the layout pass run before the title is
        // read again.
        assertEquals(" ", ctLayout.getTitle().toString());
        ((AppBarLayout) app.findViewById(R.id.abLayout)).setExpanded(false, false);
        app.findViewById(R.id.abLayout).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hira Tariq", ctLayout.getTitle().toString());
    }

    @Test
    public void eachStatusHasItsColour() {
        // Each pair is a status and the colour expected on both the separator and the picture
        // border. "Active (Defaulter)" gives #bb0000 while plain "Active" gives #e96800, so
        // matching must tell the two apart.
        String[][] statusColours = {{"Withdrawan", "#1e2830"}, {"Graduated", "#00bb00"}, {"Active (Defaulter)", "#bb0000"}, {"Active", "#e96800"}};
        for (String[] statusColour : statusColours) {
            show(statusColour[0], "N");

            int iColour = Color.parseColor(statusColour[1]);
            // The status is passed as the assert message, so a failure names the status that
            // broke.
            assertEquals(statusColour[0], iColour, ((ColorDrawable) app.findViewById(R.id.llSeparator).getBackground()).getColor());
            assertEquals(statusColour[0], iColour, ((CircularImageView) app.findViewById(R.id.civPicture)).getBorderColor());
        }
    }

    @Test
    public void theFatherTabShowsHisDetailsAndEditOnlyWhenAllowed() {
        show("Active", "N");
        View father = tab(app, StudentParentsFather.class);
        assertEquals("Tariq", text(father, R.id.tvName));
        assertEquals("tariq@example.com", text(father, R.id.tvEmail));
        assertEquals("12 Canal Road\nLahore 54000", text(father, R.id.tvAddress));
        assertEquals("Manager", text(father, R.id.tvDesignation));
        // The edit option shows only when the status is Active, the father has no pending request
        // and App.sEdit is "Y".
        assertEquals(View.VISIBLE, father.findViewById(R.id.llEditOption).getVisibility());

        // Each later call breaks one condition alone and expects the option hidden: a pending
        // request, then a Graduated status, then sEdit set to "N".
        show("Active", "Y");
        assertEquals(View.GONE, tab(app, StudentParentsFather.class).findViewById(R.id.llEditOption).getVisibility());
        show("Graduated", "N");
        assertEquals(View.GONE, tab(app, StudentParentsFather.class).findViewById(R.id.llEditOption).getVisibility());
        App.sEdit = "N";
        show("Active", "N");
        assertEquals(View.GONE, tab(app, StudentParentsFather.class).findViewById(R.id.llEditOption).getVisibility());
    }

    @Test
    public void theMotherTabShowsHerDetailsAndEditsTypeM() {
        show("Active", "N");
        View mother = tab(app, StudentParentsMother.class);
        assertEquals("Sana", text(mother, R.id.tvName));
        assertEquals("sana@example.com", text(mother, R.id.tvEmail));
        assertEquals(View.VISIBLE, mother.findViewById(R.id.llEditOption).getVisibility());

        // The mother's edit icon opens the same "ParentsEdit" fragment, which tells the parents
        // apart only by its Type argument ("M" here, "F" for the father).
        mother.findViewById(R.id.ivEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment edit = app.getSupportFragmentManager().findFragmentByTag("ParentsEdit");
        assertEquals("M", edit.getArguments().getString("Type"));
        assertEquals("Sana", text(edit.getView(), R.id.etName));
    }
}
