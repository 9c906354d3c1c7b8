/*
 * Signs a parent in against the parents web service and then shows the child's parents screen.
 * login reads the two fields and posts them to login.php through Common.post. On an OK reply it
 * fills the static session fields, builds a Child from the reply's nested Child object, hides the
 * login form and calls showParents. Other screens read the session from these statics
 * (StudentParentsEdit, for one), so it holds from login until logout. The drawer shows the parents
 * screen again only while objChild is set, and logout clears the statics and objChild before
 * putting the form back.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

/**
 * The launcher: signs the parent in against the school portal, then shows the child's parents
 * screen in flScreen. The drawer shows that screen again (item 1) or logs out (item 0).
 */
public class App extends AppCompatActivity {

	/**
	 * Static, so every screen shares them and they outlive any one App instance; they are filled
	 * from the login reply and set back to "" by logout.
	 */
	public static String sAccountId = "";
	public static String sUsername = "";
	public static String sType = "";
	public static String sEdit = "";
	// The parents web service; a run or test points it at the stub portal.
	public static String sWebservice = "https://portal.school.example/api/parents/";

	/**
	 * Set only by a successful login and cleared by logout; null means signed out, and while it is
	 * null the drawer ignores every item except logout.
	 */
	protected Child objChild;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);

		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		((NavigationView) findViewById(R.id.nvDrawer)).setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			public boolean onNavigationItemSelected(MenuItem item) {
				((DrawerLayout) findViewById(R.id.dlDrawer)).closeDrawers();
				if (item.getItemId() == R.id.iLogout) {
					logout();
				} else if (objChild != null) {
					showParents(objChild);
				}
				return true;
			}
		});
	}

	protected void login() {
		// The username is trimmed, but the password is sent exactly as typed.
		String sUser = ((EditText) findViewById(R.id.etUsername)).getText().toString().trim();
		String sPassword = ((EditText) findViewById(R.id.etPassword)).getText().toString();

		// Nothing is sent until both fields are filled in.
		if (sUser.equals("") || sPassword.equals("")) {
			Toast.makeText(this, "Please enter your username and password.", Toast.LENGTH_LONG).show();
			return;
		}

		Uri.Builder objParams = new Uri.Builder().appendQueryParameter("Username", sUser).appendQueryParameter("Password", sPassword);
		Common.post(this, sWebservice + "login.php", objParams, new Common.Reply() {
			public void onReply(JSONObject objReply) throws org.json.JSONException {
				// A missing key makes getString throw; Common.post turns that into its
				// connection-failure toast, and the login form stays on screen.
				sAccountId = objReply.getString("AccountId");
				sUsername = objReply.getString("Username");
				sType = objReply.getString("Type");
				sEdit = objReply.getString("Edit");

				// The parents' details stay JSON text, as the profile tabs parse them.
				JSONObject objStudent = objReply.getJSONObject("Child");
				objChild = new Child(objStudent.getString("Name"), objStudent.getString("RegistrationNo"), objStudent.getString("Class"), objStudent.getString("Section"), objStudent.getString("Picture"), objStudent.getString("Gender"), objStudent.getString("Status"), objStudent.getJSONObject("FatherInfo").toString(), objStudent.getJSONObject("MotherInfo").toString());

				findViewById(R.id.llLogin).setVisibility(View.GONE);
				showParents(objChild);
			}
		});
	}

	protected void showParents(Child objChild) {
		StudentParents objParents = new StudentParents();
		Bundle objBundle = new Bundle();
		objBundle.putSerializable("Child", objChild);
		objParents.setArguments(objBundle);

		// replace without addToBackStack swaps the screen and leaves no entry for back to undo.
		getSupportFragmentManager().beginTransaction().replace(R.id.flScreen, objParents).commit();
		((NavigationView) findViewById(R.id.nvDrawer)).getMenu().getItem(1).setChecked(true);
	}

	protected void logout() {
		sAccountId = sUsername = sType = sEdit = "";
		objChild = null;

		FragmentManager objManager = getSupportFragmentManager();
		// A null name with INCLUSIVE pops every entry at once, so findFragmentById next sees the
		// screen that showParents put in flScreen.
		objManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment objScreen = objManager.findFragmentById(R.id.flScreen);
		if (objScreen != null) {
			objManager.beginTransaction().remove(objScreen).commit();
		}

		((EditText) findViewById(R.id.etPassword)).setText("");
		findViewById(R.id.llLogin).setVisibility(View.VISIBLE);
	}
}
