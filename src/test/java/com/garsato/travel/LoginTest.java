/*
 * Robolectric tests cover the guide screen and LoginActivity's login paths, against the server
 * from TestSupport. The file also holds the static helpers top, find, type and submitLogin, which
 * LoginRegisterTest imports. LoginActivity shows its forms as fragments in R.id.root_layout, so
 * top returns whichever form is current. submitLogin fills a form and blocks until a toast, a
 * finishing activity or a changed fragment shows that the request has answered. Outcomes are then
 * read from toasts, the started intent, Utils.getUser and PreferenceUtil.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.login.LoginGuideScreen;
import com.garsato.travel.login.LoginJuYouPeopleFragment;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.utils.PreferenceUtil;
import com.garsato.travel.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Server server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * The fragment currently in the login container; null when nothing is there, which the reset
	 * test relies on.
	 */
	static Fragment top(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.root_layout);
	}

	/**
	 * Generic so the result fits the caller's variable type. A wrong type fails with
	 * ClassCastException at the caller.
	 */
	static <T extends View> T find(View root, int id) {
		return root.findViewById(id);
	}

	/**
	 * Throws ClassCastException if the id does not belong to an EditText.
	 */
	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Fills in and sends a login form, then waits for the answer (a toast, a started screen or a new fragment). */
	static void submitLogin(LoginActivity a, View form, String phone) {
		// Remembers the current fragment, so that any change to it counts as an answer.
		Fragment before = top(a);
		type(form, R.id.login_usename, phone);
		type(form, R.id.login_password, "123456");
		// Clearing toasts stops a toast left over from an earlier step from ending the wait at
		// once.
		ShadowToast.reset();
		form.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null || a.isFinishing() || top(a) != before);
	}

	private Intent startFromGuide() {
		LoginGuideScreen guide = Robolectric.buildActivity(LoginGuideScreen.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.vp);
		LinearLayout dots = guide.findViewById(R.id.dot_layout);
		// Three pages and three dots. Jumping to page 2 marks the third dot with dot_1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2, false);
		assertEquals(R.drawable.dot_1, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		// Clicks every visible start button among the pages the pager has created.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		// Clicking start records first_open as false, finishes the guide and returns the screen it
		// started.
		assertFalse(PreferenceUtil.getInstance(guide).getBoolean("first_open", true));
		assertTrue(guide.isFinishing());
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void guideStartButtonRoutesByLoginState() {
		assertEquals(LoginActivity.class.getName(), startFromGuide().getComponent().getClassName());
		// The same guide flow goes to home once a user is logged in.
		TestSupport.loginAs(server, 1);
		assertEquals(MainActivity.class.getName(), startFromGuide().getComponent().getClassName());
	}

	@Test
	public void travellerLoginCachesUserAndOpensHome() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_button).performClick();
		// An empty form is refused locally with an "enter user name and password" toast.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		submitLogin(a, a.findViewById(R.id.root_layout), "13800000001");
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Utils.getUser().getId());
		// The typed password is kept in preferences.
		assertEquals("123456", PreferenceUtil.getInstance(a).getString("password", null));
	}

	@Test
	public void loginErrorsToastTheirReason() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = a.findViewById(R.id.root_layout);
		submitLogin(a, form, "13900000000");
		assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
		// Changing the stored password makes the correct typed password fail, and no user is
		// cached.
		server.find("users", "id", "1").addProperty("password", "other");
		submitLogin(a, form, "13800000001");
		assertEquals("用户名或密码错错误", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getUser());
	}

	@Test
	public void incompleteProfileRoutesToTheRoleProfile() {
		Class<?>[] expected = {com.garsato.travel.juyouren.InfoFragment.class, com.garsato.travel.business.InfoFragment.class,
				com.garsato.travel.driver.InfoFragment.class};
		// Each type doubles as the user id, and "1380000000" plus the type is the phone, for
		// example 4 gives 13800000004. With fullInfo set to 0, login opens that role's
		// InfoFragment with the id as "uid".
		int[] types = {4, 6, 7};
		for (int i = 0; i < 3; i++) {
			server.find("users", "id", String.valueOf(types[i])).addProperty("fullInfo", 0);
			LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
			submitLogin(a, a.findViewById(R.id.root_layout), "1380000000" + types[i]);
			assertEquals(expected[i], top(a).getClass());
			assertEquals(types[i], top(a).getArguments().getInt("uid"));
		}
	}

	@Test
	public void roleLoginOpensHome() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The role button opens the role login fragment. Logging in user 6 there finishes the
		// login screen and opens home with that user type.
		a.findViewById(R.id.juyouren_button).performClick();
		View form = top(a).getView();
		assertTrue(top(a) instanceof LoginJuYouPeopleFragment);
		assertEquals("聚游人登录", ((TextView) find(form, R.id.title_text)).getText().toString());
		submitLogin(a, form, "13800000006");
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(6, Utils.getUser().getTourUserType());
	}
}
