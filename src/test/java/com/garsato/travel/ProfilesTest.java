/*
 * Covers the profile screens of the leader, merchant, guide and driver roles. The tests submit a
 * first-time leader profile with photos from the album and the camera, edit and save from each
 * home screen, and check that the saved avatar stays when uploads fail. openFromHome logs in,
 * starts a home activity and taps the avatar, and the test then works on the top fragment's view.
 * choose opens the photo popup and returns the Intent started for a result, and answer feeds a
 * result back and waits for the upload to land. The activity and server fields are shared by these
 * helpers, so activity must be set, by openFromHome or by direct assignment, before choose, answer
 * or backHomeShows run.
 */
package com.garsato.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
	private Server server;
	private BaseFragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		// FileProvider keeps each authority's folders; every Robolectric test has a new data folder
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		server = TestSupport.server();
	}

	/** Starts the role's home screen as the logged-in user and opens its profile from the avatar. */
	private View openFromHome(Class<? extends BaseFragmentActivity> home, int uid) {
		TestSupport.loginAs(server, uid);
		activity = Robolectric.buildActivity(home).setup().get();
		click(activity.getWindow().getDecorView(), R.id.head_imageview);
		// The fragment on top of the home activity is the profile opened from the avatar.
		return LoginTest.top(activity).getView();
	}

	/** Leaves the profile by its back arrow or the back key; the home shows again with the saved name. */
	private void backHomeShows(View profile, boolean arrow, String name) {
		if (arrow) {
			click(profile, R.id.left_btn);
		} else {
			activity.onBackPressed();
		}
		// Once the profile is gone there is no top fragment, and the home's name text must show
		// the saved name.
		assertNull(LoginTest.top(activity));
		assertEquals(name, ((TextView) activity.findViewById(R.id.name_textview)).getText().toString());
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private void set(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private String toastAfter(View root, int id) {
		// Resetting first means that a toast from an earlier step can't satisfy the wait.
		ShadowToast.reset();
		click(root, id);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks take-photo or album in the photo dialog; gives the Intent the app started. */
	private ShadowActivity.IntentForResult choose(View root, int opener, int way) {
		click(root, opener);
		// The opener shows a PopupWindow whose way button, take photo or album, starts an activity
		// for result.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private File image() throws Exception {
		File file = File.createTempFile("photo", ".png");
		OutputStream out = new FileOutputStream(file);
		// A real 40x30 PNG, so the app has an image it can decode and upload.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Answers the started Intent and waits until the upload's answer has landed. */
	private void answer(ShadowActivity.IntentForResult started, Intent result, BaseFragment f) {
		// Counting stored uploads beforehand lets the wait require a new one; the pd check also
		// waits for the fragment's progress dialog to close after the answer.
		int uploads = server.stored.size();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		TestSupport.waitFor(() -> server.stored.size() > uploads && f.pd != null && !f.pd.isShowing());
	}

	@Test
	public void leaderRegistersWithAlbumAndCameraPhotosThenWaitsForReview() throws Exception {
		// With fullInfo at 0, logging in as user 2 ends on the InfoFragment checked below instead
		// of a home screen.
		server.find("users", "id", "2").addProperty("fullInfo", 0);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity = login;
		LoginTest.submitLogin(login, login.findViewById(R.id.root_layout), "13800000002");
		BaseFragment f = (com.garsato.travel.juyouren.InfoFragment) LoginTest.top(login);
		View v = f.getView();
		assertEquals("领队证", ((TextView) v.findViewById(R.id.upload_layout_name_textview)).getText().toString());
		assertEquals("领队经理ID:", ((TextView) v.findViewById(R.id.manager_code_name_textview)).getText().toString());
		assertEquals("13800000002", ((TextView) v.findViewById(R.id.mobile_EditText)).getText().toString());
		// The submit checks come in order: empty fields first, then the avatar, then the card
		// photo, each with its own toast.
		assertEquals("请输入完整信息", toastAfter(v, R.id.submit_button));
		set(v, R.id.name_Edittext, "李四");
		set(v, R.id.code_EditText, "L123");
		set(v, R.id.age_EditText, "35");
		for (int id : new int[] { R.id.like_EditText, R.id.language_EditText, R.id.desc_EditText, R.id.old_team_EditText,
				R.id.like_team_EditText }) {
			set(v, id, "中文");
		}
		click(v, R.id.sex_EditText);
		// The sex field opens a list dialog, and item 1 sets 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", ((TextView) v.findViewById(R.id.sex_EditText)).getText().toString());
		assertEquals("请上传头像", toastAfter(v, R.id.submit_button));

		ShadowActivity.IntentForResult album = choose(v, R.id.photo_layout, R.id.choose_album_button);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album result carries the picked file's Uri as its data.
		answer(album, new Intent().setData(Uri.fromFile(image())), f);
		assertEquals("请上传导游证照片", toastAfter(v, R.id.submit_button));

		ShadowActivity.IntentForResult camera = choose(v, R.id.upload_image, R.id.take_photo_button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes to the EXTRA_OUTPUT Uri, so the test places a PNG at that path under
		// the cache folder and answers with no data.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		image().renameTo(new File(activity.getCacheDir(), output.getPath()));
		answer(camera, null, f);
		// delete_button shows once the card photo has been uploaded.
		assertEquals(View.VISIBLE, v.findViewById(R.id.delete_button).getVisibility());

		// A successful submit closes the fragment, and the server row then holds the form values,
		// fullInfo 1 and keys for both uploads.
		assertEquals("提交成功，等待管理员审核", toastAfter(v, R.id.submit_button));
		assertNull(LoginTest.top(login));
		JsonObject row = server.find("users", "id", "2");
		assertEquals("李四", row.get("realName").getAsString());
		assertEquals("女", row.get("sex").getAsString());
		assertEquals(1, row.get("fullInfo").getAsInt());
		assertTrue(server.stored.containsKey(row.get("logoUrl").getAsString()));
		assertTrue(server.stored.containsKey(row.get("guideCardUrl").getAsString()));
	}

	@Test
	public void merchantEditsDocumentsAndSaves() {
		JsonObject row = server.find("users", "id", "6");
		// Setting every document URL lets the merchant's save pass its photo checks.
		for (String doc : new String[] { "logoUrl", "busLicenseUrl", "registCertificateUrl", "businessPlaceUrl", "commitAgreeUrl" }) {
			row.addProperty(doc, "upload/" + doc + ".png");
		}
		View v = openFromHome(com.garsato.travel.business.MainActivity.class, 6);
		TextView right = (TextView) v.findViewById(R.id.right_btn);
		assertEquals("编辑", right.getText().toString());
		// Before editing, the fields are disabled and delete_button02 is invisible; the right
		// button switches from 编辑 to 保存 and shows it.
		assertFalse(v.findViewById(R.id.remark_EditText).isEnabled());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.delete_button02).getVisibility());
		right.performClick();
		assertEquals("保存", right.getText().toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.delete_button02).getVisibility());
		set(v, R.id.remark_EditText, "新茶上市");
		// Saving updates both the local user from Utils.getUser and the server row, and turns the
		// button back to 编辑.
		assertEquals("保存成功", toastAfter(v, R.id.right_btn));
		assertEquals("编辑", right.getText().toString());
		assertEquals("新茶上市", Utils.getUser().getRemark());
		assertEquals("新茶上市", row.get("remark").getAsString());

		right.performClick();
		// Deleting the second document hides its button entirely (GONE), and saving is then
		// refused with the toast for the missing document.
		click(v, R.id.delete_button02);
		assertEquals(View.GONE, v.findViewById(R.id.delete_button02).getVisibility());
		assertEquals("请上传税务登记表", toastAfter(v, R.id.right_btn));
		// Leaves by the back arrow; the home still shows the shop's saved name.
		backHomeShows(v, true, "山水特产店");
	}

	@Test
	public void guideSavesNameAndHomeShowsItAfterBack() {
		JsonObject row = server.find("users", "id", "4");
		// Every required guide field gets a value, so the only change the save sends is the name.
		for (String field : new String[] { "guideCardNumber", "hobby", "languageServices", "summary", "hisTourType", "wantTourCarType",
				"logoUrl", "guideCardUrl" }) {
			row.addProperty(field, "upload/" + field);
		}
		View v = openFromHome(com.garsato.travel.juyouren.MainActivity.class, 4);
		click(v, R.id.right_btn);
		set(v, R.id.name_Edittext, "导游小陈陈");
		assertEquals("保存成功", toastAfter(v, R.id.right_btn));
		backHomeShows(v, true, "导游小陈陈");
	}

	@Test
	public void driverSavesNicknameAndACancelledPhotoUploadsNothing() {
		server.find("users", "id", "7").addProperty("logoUrl", "upload/head.png");
		View v = openFromHome(com.garsato.travel.driver.MainActivity.class, 7);
		click(v, R.id.right_btn);
		ShadowActivity.IntentForResult camera = choose(v, R.id.photo_layout, R.id.take_photo_button);
		ShadowToast.reset();
		// A cancelled camera result shows a failure toast and uploads nothing, so stored stays
		// empty.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals("打开图片失败", ShadowToast.getTextOfLatestToast());
		assertTrue(server.stored.isEmpty());

		set(v, R.id.name_Edittext, "老马师傅");
		assertEquals("保存成功", toastAfter(v, R.id.right_btn));
		assertEquals("老马师傅", server.find("users", "id", "7").get("realName").getAsString());
		assertEquals("老马师傅", Utils.getUser().getRealName());
		// Leaves by the back key this time, covering the other exit path.
		backHomeShows(v, false, "老马师傅");
	}

	/** Picks an album photo for the avatar while the upload fails; gives the toast. */
	private String failedUpload(View v) throws Exception {
		ShadowToast.reset();
		ShadowActivity.IntentForResult album = choose(v, R.id.photo_layout, R.id.choose_album_button);
		// The album result is fed back directly, without answer, because that helper waits for a
		// new stored upload, which never comes here.
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A refused upload, an empty or non-JSON answer and a network error leave the saved avatar, which the save sends again. */
	private void failedUploadsKeepTheSavedAvatar(View v, JsonObject row) throws Exception {
		// The avatar URL saved before the failures, which the final save must leave unchanged.
		String logo = row.get("logoUrl").getAsString();
		click(v, R.id.right_btn);
		// Four failures in turn: a refusal from the server, an empty body, an HTML body and a dead
		// proxy port. Only the refusal's own message reaches the toast; the other three show 上传失败.
		server.on("mobile/fileUpload.htm", p -> Server.fail(1, "图片太大"));
		assertEquals("图片太大", failedUpload(v));
		server.on("mobile/fileUpload.htm", p -> new Server.Reply(200, "text/plain", new byte[0]));
		assertEquals("上传失败", failedUpload(v));
		server.on("mobile/fileUpload.htm", p -> new Server.Reply(200, "text/html", "<html>稍后再试</html>".getBytes("UTF-8")));
		assertEquals("上传失败", failedUpload(v));
		System.setProperty("http.proxyPort", "1");
		assertEquals("上传失败", failedUpload(v));
		// The proxy port goes back to the server's, so the save reaches it and the logo URL is
		// still the one saved before.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		assertEquals("保存成功", toastAfter(v, R.id.right_btn));
		assertEquals(logo, row.get("logoUrl").getAsString());
	}

	@Test
	public void merchantKeepsItsAvatarWhenAnUploadFails() throws Exception {
		JsonObject row = server.find("users", "id", "6");
		for (String doc : new String[] { "logoUrl", "busLicenseUrl", "registCertificateUrl", "businessPlaceUrl", "commitAgreeUrl" }) {
			row.addProperty(doc, "upload/" + doc + ".png");
		}
		failedUploadsKeepTheSavedAvatar(openFromHome(com.garsato.travel.business.MainActivity.class, 6), row);
	}

	@Test
	public void guideKeepsItsAvatarWhenAnUploadFails() throws Exception {
		JsonObject row = server.find("users", "id", "4");
		for (String field : new String[] { "guideCardNumber", "hobby", "languageServices", "summary", "hisTourType", "wantTourCarType",
				"logoUrl", "guideCardUrl" }) {
			row.addProperty(field, "upload/" + field);
		}
		failedUploadsKeepTheSavedAvatar(openFromHome(com.garsato.travel.juyouren.MainActivity.class, 4), row);
	}

	@Test
	public void driverKeepsItsAvatarWhenAnUploadFails() throws Exception {
		JsonObject row = server.find("users", "id", "7");
		row.addProperty("logoUrl", "upload/head.png");
		failedUploadsKeepTheSavedAvatar(openFromHome(com.garsato.travel.driver.MainActivity.class, 7), row);
	}
}
