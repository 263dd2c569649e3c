/*
 * Robolectric tests walk LoginActivity's registration, identity choice, agreement, invitation scan
 * and password reset flows. These swap fragments inside R.id.root_layout, and the helpers top,
 * find and type from LoginTest read the current fragment and fill its fields. SMS codes are read
 * back from the server's smsCodes table, so the tests type exactly the code the server issued.
 * secondStep carries a phone through the first step to RegisterSecondStepFragment, and fill
 * completes that form. Results are checked both in the app (toasts, Utils.getUser, started
 * screens) and in the server's users table.
 */
package com.garsato.travel;

import static com.garsato.travel.LoginTest.find;
import static com.garsato.travel.LoginTest.top;
import static com.garsato.travel.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garsato.travel.ZXing.Scanning.CaptureActivity;
import com.garsato.travel.login.EcperienceFragment;
import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.login.RegisterChoiceFragment;
import com.garsato.travel.login.RegisterFirstStepFragment;
import com.garsato.travel.login.RegisterSecondStepFragment;
import com.garsato.travel.shop.main.MainActivity;
import com.garsato.travel.utils.MyConstant;
import com.garsato.travel.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	private Server server;
	/**
	 * Rebuilt in setUp; every flow starts from one of its buttons.
	 */
	private LoginActivity a;

	@Before
	public void setUp() {
		server = TestSupport.server();
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Returns the code the server now holds for the phone, which the resend test shows is replaced
	 * on each request. Gson's get returns null for an unknown phone, so getAsString then throws
	 * NullPointerException.
	 */
	private String smsCode(String phone) {
		return server.db.getAsJsonObject("smsCodes").get(phone).getAsString();
	}

	/** From the login screen's register or forget-password button to the second step for this phone. */
	private View secondStep(int button, String phone) {
		// On the first step, the agreement box must be ticked and the phone must pass validation,
		// otherwise submit only shows a toast.
		a.findViewById(button).performClick();
		View first = top(a).getView();
		type(first, R.id.phone_edittext, phone);
		((CheckBox) find(first, R.id.cb_experience)).setChecked(true);
		first.findViewById(R.id.submit_button).performClick();
		// The code request is asynchronous, so this waits until the second step replaces the
		// first.
		TestSupport.waitFor(() -> top(a) instanceof RegisterSecondStepFragment);
		return top(a).getView();
	}

	/**
	 * Both password fields get the same value so they match. The invitation may be empty, as in
	 * the reset flow.
	 */
	private void fill(View form, String verify, String invitation) {
		type(form, R.id.verify_edittext, verify);
		type(form, R.id.password_edittext, "654321");
		type(form, R.id.password_sure_edittext, "654321");
		type(form, R.id.invitation_edittext, invitation);
	}

	@Test
	public void identityChoiceMapsToUserType() {
		a.findViewById(R.id.juyouren_button).performClick();
		// The role login fragment's right button leads to the identity choice.
		top(a).getView().findViewById(R.id.right_btn).performClick();
		View choice = top(a).getView();
		assertTrue(top(a) instanceof RegisterChoiceFragment);
		// Submitting before any choice only shows a "choose an identity" toast.
		choice.findViewById(R.id.submit_button).performClick();
		assertEquals("请选择要注册的身份", ShadowToast.getTextOfLatestToast());
		choice.findViewById(R.id.register_button_01).performClick();
		// The choices are exclusive: picking 05 after 01 hides 01's check mark and shows 05's.
		choice.findViewById(R.id.register_button_05).performClick();
		assertEquals(View.GONE, choice.findViewById(R.id.register_check_01).getVisibility());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.register_check_05).getVisibility());
		choice.findViewById(R.id.submit_button).performClick();
		assertTrue(top(a) instanceof RegisterFirstStepFragment);
		// Option 05 registers as user type 6, and the first step then hides the R.id.user view.
		assertEquals(6, top(a).getArguments().getInt("usertype"));
		assertEquals(View.GONE, top(a).getView().findViewById(R.id.user).getVisibility());
	}

	@Test
	public void smsCodeNeedsElevenDigitsAndTheAgreement() {
		a.findViewById(R.id.register_button).performClick();
		View first = top(a).getView();
		type(first, R.id.phone_edittext, "1390000");
		// The agreement is checked before the phone, so the seven-digit phone first fails on the
		// unticked box and only then on its format.
		first.findViewById(R.id.submit_button).performClick();
		assertEquals("请阅读注册协议并勾选", ShadowToast.getTextOfLatestToast());
		((CheckBox) find(first, R.id.cb_experience)).setChecked(true);
		first.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(first, R.id.phone_edittext, "13900000009");
		first.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> top(a) instanceof RegisterSecondStepFragment);
		// The second step receives the issued code and usertype 1, the type of the plain register
		// button, in its arguments.
		assertEquals(smsCode("13900000009"), top(a).getArguments().getString("code"));
		assertEquals(1, top(a).getArguments().getInt("usertype"));
	}

	@Test
	public void agreementShowsTheUserTypesAsset() throws Exception {
		a.findViewById(R.id.register_button).performClick();
		top(a).getView().findViewById(R.id.experience_deal).performClick();
		assertTrue(top(a) instanceof EcperienceFragment);
		WebView web = top(a).getView().findViewById(R.id.webview);
		// For this plain flow, with usertype 1, the page is asset 1.htm. The test also opens the
		// asset itself and checks that it holds the agreement heading.
		assertEquals("file:///android_asset/1.htm", shadowOf(web).getLastLoadedUrl());
		InputStream in = a.getAssets().open("1.htm");
		// The "\\A" delimiter makes the Scanner return the whole stream as one token.
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("注册协议"));
	}

	/**
	 * Builds an SMS_RECEIVED broadcast carrying one 3GPP PDU: fixed header bytes, then the text as
	 * UTF-16BE. The header's last byte holds the body length in bytes, so the text must stay
	 * within 127 UTF-16 units.
	 */
	private static Intent sms(String text) throws Exception {
		byte[] body = text.getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] {0, 4, 4, (byte) 0x81, 0x01, (byte) 0x96, 0, 8, 0x52, 0x21, 0x61, 0, 0, 0, 0, (byte) body.length});
		pdu.write(body);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()})
				.putExtra("format", "3gpp");
	}

	@Test
	public void registerCountsDownResendsAndReadsTheSms() throws Exception {
		View form = secondStep(R.id.register_button, "13900000009");
		// Right after the code is sent, the send button is disabled and its label counts down in
		// seconds.
		Button verify = form.findViewById(R.id.verify_button);
		assertFalse(verify.isEnabled());
		assertTrue(verify.getText().toString().endsWith("秒"));
		// After 61 seconds of looper time, the label changes to "get again", and a click requests
		// a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", verify.getText().toString());
		String first = smsCode("13900000009");
		verify.performClick();
		// Waits, reading the fragment's private code field by reflection, until it differs from
		// the first code, which means the resend has answered.
		TestSupport.waitFor(() -> !first.equals(ReflectionHelpers.getField(top(a), "code")));
		String code = smsCode("13900000009");
		assertEquals(code, ReflectionHelpers.getField(top(a), "code"));
		// Sends the code inside a message text. Once the looper idles, the fragment has copied
		// just the code into the verify field.
		RuntimeEnvironment.getApplication().sendBroadcast(sms("您的验证码是" + code + "，5分钟内有效"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(code, ((EditText) find(form, R.id.verify_edittext)).getText().toString());
		fill(form, code, "1");
		form.findViewById(R.id.submit_button).performClick();
		// A successful registration finishes the login screen, opens home, logs in the new user
		// and stores the password on the server.
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000009", Utils.getUser().getUserName());
		assertEquals("654321", server.find("users", "userName", "13900000009").get("password").getAsString());
	}

	@Test
	public void wrongCodeIsNotSentAndAKnownPhoneIsRefused() {
		View form = secondStep(R.id.register_button, "13800000001");
		// Code "1" does not match the issued code. The check fails before sending: a toast appears
		// and no progress dialog (pd) is ever created.
		fill(form, "1", "1");
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("验证码错误,请重新输入", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ReflectionHelpers.getField(top(a), "pd"));
		// With the right code, this phone still fails, because it already belongs to a user in the
		// server data.
		fill(form, smsCode("13800000001"), "1");
		form.findViewById(R.id.submit_button).performClick();
		TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void invitationQrScanFillsTheCode() throws Exception {
		View form = secondStep(R.id.register_button, "13900000009");
		form.findViewById(R.id.invitation_btn).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		// Built from the intent the form started, so its result goes back to that same request.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// Calling surfaceCreated by hand opens the camera, whose preview size then sets the frame
		// dimensions.
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR text is MyConstant.downUrl followed by "2", and the form shows only the "2" after
		// that prefix.
		BitMatrix qr = new QRCodeWriter().encode(MyConstant.downUrl + "2", BarcodeFormat.QR_CODE, size.width, size.height);
		// A YUV 4:2:0 frame has width times height luminance bytes, then half as many chroma
		// bytes. Only luminance is filled: dark modules are 0, light ones 255.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++) {
			frame[i] = qr.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		// Hands the frame to the preview callback as the camera would, which decodes it and
		// finishes the capture screen.
		shadowOf(camera).invokePreviewCallback(frame);
		TestSupport.waitFor(() -> capture.isFinishing());
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("2", ((TextView) find(form, R.id.invitation_edittext)).getText().toString());
		// A cancelled result with no data leaves the field as it was.
		shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("2", ((TextView) find(form, R.id.invitation_edittext)).getText().toString());
	}

	@Test
	public void resetPasswordReturnsToLogin() {
		View form = secondStep(R.id.forget_password_button, "13800000002");
		// The reset flow hides the invitation field, so fill passes an empty invitation.
		assertEquals(View.GONE, form.findViewById(R.id.invitation_edittext).getVisibility());
		fill(form, smsCode("13800000002"), "");
		form.findViewById(R.id.submit_button).performClick();
		// An empty container means the reset flow popped back to the login screen. The server row
		// for user 2 then holds the new password.
		TestSupport.waitFor(() -> top(a) == null);
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.find("users", "id", "2").get("password").getAsString());
	}
}
