/*
 * Drives the member flows through the app's screens under Robolectric: phone sign-up with a
 * captcha, login by phone and password, Facebook sign-in with profile registration,
 * forgotten-password reset, the register reminder, and member info with logout. The helpers build
 * on each other. loginScreen opens login from settings. logIn and askCaptcha start from that
 * screen, and registerByPhone carries askCaptcha through to the end, so a test can begin at
 * whatever depth it needs. Captchas are read back per phone from MemberActions.sentCaptcha.
 * member(...) makes accounts straight through WebAgent, so login tests can skip the sign-up
 * screens. The Facebook identity lives in system properties, which the @After method clears.
 */
package com.tortafen.ui.login;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Base64;

import com.tortafen.AppHost;
import com.tortafen.Steps;
import com.tortafen.Ui;
import com.tortafen.model.json.RegisterNaviKingInfo;
import com.tortafen.samsung.R;
import com.tortafen.ui.UIHome;
import com.tortafen.ui.info.UIInfoHomeOrCompany;
import com.tortafen.ui.info.UIInfoVerUpdate;
import com.tortafen.ui.settings.UIMemberInfo;
import com.tortafen.ui.settings.UIPrefSettingMain;
import com.tortafen.ui.settings.UISettingsTotalActivity;
import com.tortafen.utility.MemberHelper;
import com.tortafen.utility.SettingsManager;
import com.tortafen.utility.encode.FBTokenEncode;
import com.tortafen.web.WebAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import server.MemberActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The member jobs (M1-M6) as a user does them from the settings screen, which the licence gate
 * leads to through home, against the server stand-in; captchas are read where the stand-in keeps
 * what it "sent".
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Shared by newPhone and facebookProfile. It is unseeded, so phone numbers and Facebook ids
     * differ from run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Robolectric's application for the test, used for string lookups and as the context for
     * WebAgent, SettingsManager and MemberHelper calls.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clears all five Facebook profile properties after each test. System properties outlive a
     * test, and facebookSignInWithoutProfileOrCancelledIsNoMember expects to start with no profile
     * set.
     */
    @After
    public void forgetFacebookProfile() {
        for (String field : new String[]{"id", "name", "gender", "email", "birthday"}) {
            System.clearProperty("tortafen.facebook." + field);
        }
    }

    /** A phone number no test has used. */
    static String newPhone() {
        // Pads a draw from 0 to 99999999 to eight digits after "09", so every number has ten
        // digits: a draw of 1234 gives "0900001234". registrationMistakesAreCaught uses a
        // nine-digit number as its bad input against this length.
        return String.format("09%08d", RANDOM.nextInt(100000000));
    }

    /** A member "Ann" made on the server stand-in through the app's own sign-up requests. */
    public static String member(Application app, String password) {
        String phone = newPhone();
        // Sends sign-up steps 1, 3 and 0 in the order the screens would: ask for a captcha,
        // confirm it with the code recorded for the phone, then create the account.
        WebAgent.Register.registerPhoneNumber(app, new RegisterNaviKingInfo("", 1, new String[]{phone}));
        WebAgent.Register.checkRegisterCaptcha(app, new RegisterNaviKingInfo("", 3,
                new String[]{phone, MemberActions.sentCaptcha(phone)}));
        // The password is sent Base64-encoded. Among the fields are the name Ann, the phone, the
        // birthday, the gender and the device id "did", which
        // facebookMemberRegisteringAgainIsSentToLogin also uses to get a pass.
        WebAgent.Register.createPhoneAccount(app, new RegisterNaviKingInfo("", 0, new String[]{"2", "Ann", phone,
                Base64.encodeToString(password.getBytes(), Base64.DEFAULT), "1990年1月2日", "女", "", "did"}));
        return phone;
    }

    public static Activity loginScreen() {
        // Every login-side helper starts here: the settings screen and its login/register entry.
        Ui.tap(Ui.start(UISettingsTotalActivity.class), R.string.pref_login_register);
        return Ui.next(UILoginMain.class);
    }

    /**
     * Returns the login screen rather than the screen it leads to. Callers can then retype on it
     * after a failed attempt, as loginMistakesAreCaught does; after a success they take the next
     * screen themselves.
     */
    public static Activity logIn(String phone, String password) {
        Activity login = loginScreen();
        Ui.type(login, R.id.et_phone_number, phone);
        Ui.type(login, R.id.edit_pw, password);
        Ui.tap(login, R.string.ui_login_btn_login);
        return login;
    }

    /** Settings → login → register → by phone: the captcha screen of phone. */
    static Activity askCaptcha(String phone) {
        // Goes register new member, then register type, then by phone, and sends the number. A
        // refused number keeps the test on this ask screen, which is why that screen is returned.
        Ui.tap(loginScreen(), R.string.ui_name_login_regist_new_member);
        Activity type = Ui.next(UILoginSelectRegisterType.class);
        Ui.tap(type, R.string.register_phone);
        Activity ask = Ui.next(UILoginAskVerifyCodeV2.class);
        Ui.type(ask, R.id.et_phone_number, phone);
        Ui.tap(ask, R.string.register_send);
        return ask;
    }

    /** Registers phone through the screens, up to the screen the app returns to. */
    static Activity registerByPhone(String phone) {
        // Uses the fixed password abc123 and the name Tester. registerByPhoneWithCaptcha and
        // memberInfoRenewsTheMissingPassAndLogoutCanBeCancelled look for these later.
        askCaptcha(phone);
        Activity confirm = Ui.next(UILoginConfirmVerifyCode.class);
        Ui.type(confirm, R.id.edittext_captcha, MemberActions.sentCaptcha(phone));
        Ui.tap(confirm, R.string.register_verify);
        Activity account = Ui.next(UILoginRegisterNewAccount.class);
        // The account page must show the phone number carried over from the verified captcha step.
        assertTrue(Ui.shows(account, phone));
        Ui.type(account, R.id.edittext_password, "abc123");
        Ui.type(account, R.id.editText_confirm_password, "abc123");
        Ui.type(account, R.id.edittext_username, "Tester");
        Ui.tap(account, R.string.register);
        return Ui.next(UISettingsTotalActivity.class);
    }

    public static void logOut(Activity settings, String name) {
        // Opens member info by tapping the member's name on settings, then confirms logout with
        // the dialog's positive button. The negative button keeps the member logged in, as the
        // last test checks.
        Ui.tap(settings, name);
        Ui.tap(Ui.next(UIMemberInfo.class), R.string.pref_logout);
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void registerByPhoneWithCaptcha() {
        String phone = newPhone();
        Activity settings = registerByPhone(phone);

        // Registration ends on settings with the success toast and the new name. Logging out and
        // back in with abc123 then shows the password was kept.
        Ui.assertToast(app.getString(R.string.register_success));
        assertTrue(Ui.shows(settings, "Tester"));
        logOut(settings, "Tester");
        logIn(phone, "abc123");
        assertTrue(Ui.shows(Ui.next(UISettingsTotalActivity.class), "Tester"));
    }

    @Test
    public void registrationMistakesAreCaught() {
        // 091234567 has nine digits, one fewer than newPhone makes, so the app refuses it and no
        // captcha is recorded for it.
        Activity ask = askCaptcha("091234567");
        Ui.assertToast(app.getString(R.string.ui_error_msg_please_check_phone_number));
        assertNull(MemberActions.sentCaptcha("091234567"));

        String phone = newPhone();
        Ui.type(ask, R.id.et_phone_number, phone);
        Ui.tap(ask, R.string.register_send);
        Activity confirm = Ui.next(UILoginConfirmVerifyCode.class);
        // A two-digit code gets the input-hint toast instead of a verdict on the code.
        Ui.type(confirm, R.id.edittext_captcha, "12");
        Ui.tap(confirm, R.string.register_verify);
        Ui.assertToast(app.getString(R.string.ui_login_tv_input_hint));
        String captcha = MemberActions.sentCaptcha(phone);
        // Any code other than the real one serves as a wrong one: if the server sent "0000" the
        // test types "1111", otherwise "0000", so the wrong-code toast is certain.
        Ui.type(confirm, R.id.edittext_captcha, captcha.equals("0000") ? "1111" : "0000");
        Ui.tap(confirm, R.string.register_verify);
        Ui.assertToast(app.getString(R.string.captcha_invaild));
        // Retyping the real code on the same confirm screen still succeeds, so the two earlier
        // failures do not block the number.
        Ui.type(confirm, R.id.edittext_captcha, captcha);
        Ui.tap(confirm, R.string.register_verify);

        Activity account = Ui.next(UILoginRegisterNewAccount.class);
        Ui.type(account, R.id.edittext_password, "abc123");
        // abc124 differs from abc123 only in its last digit. The mismatch raises the confirm
        // warning dialog, and no member ends up logged in.
        Ui.type(account, R.id.editText_confirm_password, "abc124");
        Ui.type(account, R.id.edittext_username, "Tester");
        Ui.tap(account, R.string.register);
        assertTrue(Ui.dialogShows(app.getString(R.string.warning_password_confirm)));
        assertFalse(MemberHelper.isLoginLocalMember(app));
    }

    @Test
    public void numberAlreadyAskedVerifiedOrMemberIsSentOn() {
        String pending = newPhone();
        // Asking again for a number in each state is sent on rather than refused. A pending
        // captcha goes back to the confirm screen, a verified but unregistered number to the
        // account page, and an existing member to login, each with its own toast.
        askCaptcha(pending);
        Activity confirm = Ui.next(UILoginConfirmVerifyCode.class);
        askCaptcha(pending);
        Ui.assertToast(app.getString(R.string.register_login_error_phone_no_check));
        Ui.next(UILoginConfirmVerifyCode.class);

        // Confirming on the first confirm screen moves this number from pending to verified.
        Ui.type(confirm, R.id.edittext_captcha, MemberActions.sentCaptcha(pending));
        Ui.tap(confirm, R.string.register_verify);
        Ui.next(UILoginRegisterNewAccount.class);
        askCaptcha(pending);
        Ui.assertToast(app.getString(R.string.register_login_error_phone_no_register));
        Ui.next(UILoginRegisterNewAccount.class);

        // member(...) makes a full account, so its number reaches the third state.
        askCaptcha(member(app, "pass1234"));
        Ui.assertToast(app.getString(R.string.register_login_error_phone_all_done));
        Ui.next(UILoginMain.class);
    }

    @Test
    public void logInByPhoneAndPassword() {
        String phone = member(app, "pass1234");
        logIn(phone, "pass1234");

        // A successful login shows the sync toast, settings shows Ann (the name member(...) set),
        // and the local member flag is on.
        Ui.assertToast(app.getString(R.string.sync_all_success));
        assertTrue(Ui.shows(Ui.next(UISettingsTotalActivity.class), "Ann"));
        assertTrue(MemberHelper.isLoginLocalMember(app));
    }

    @Test
    public void loginMistakesAreCaught() {
        String phone = member(app, "pass1234");
        // pass12 has the right form but the wrong value, so the server refuses it and the toast is
        // literal text. "pass" is refused by the app's password format check, and 12345 by its
        // phone-number check.
        Activity login = logIn(phone, "pass12");
        Ui.assertToast("帳號或密碼錯誤");
        Ui.type(login, R.id.edit_pw, "pass");
        Ui.tap(login, R.string.ui_login_btn_login);
        Ui.assertToast(app.getString(R.string.warning_password_format));
        Ui.type(login, R.id.et_phone_number, "12345");
        Ui.tap(login, R.string.ui_login_btn_login);
        Ui.assertToast(app.getString(R.string.ui_error_msg_please_check_phone_number));
        // None of the three attempts logs anyone in.
        assertFalse(MemberHelper.isLoginLocalMember(app));
    }

    /**
     * Stores a Facebook profile under the tortafen.facebook property prefix and returns its id:
     * 100000000 plus a draw below 900000000, so always nine digits, from 100000000 to 999999999.
     */
    static String facebookProfile() {
        String id = String.valueOf(100000000 + RANDOM.nextInt(900000000));
        System.setProperty("tortafen.facebook.id", id);
        System.setProperty("tortafen.facebook.name", "Bo Lin");
        System.setProperty("tortafen.facebook.gender", "female");
        System.setProperty("tortafen.facebook.email", "bo@example.com");
        // The birthday is month/day/year, so 03/04/1985 appears on the profile page as
        // 1985年03月04日.
        System.setProperty("tortafen.facebook.birthday", "03/04/1985");
        return id;
    }

    @Test
    public void logInWithFacebookAndRegisterItsProfile() {
        facebookProfile();
        // A profile the server does not know gets the not-member dialog. Its positive answer opens
        // the profile page, filled from the properties.
        Ui.tap(loginScreen(), R.string.register_fb);
        assertTrue(Ui.dialogShows(app.getString(R.string.warning_facebook_not_member)));
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        Activity profile = Ui.next(UIRegisterFbProfile.class);
        assertTrue(Ui.shows(profile, "1985年03月04日") && Ui.shows(profile, "女") && Ui.shows(profile, "bo@example.com"));
        // The name and email typed here replace the Facebook ones. The server is then asked with
        // step 9 and the stored pass for the account's data, to check which email it kept.
        Ui.type(profile, R.id.edittext_username, "Bobo");
        Ui.type(profile, R.id.edittext_email, "bobo@example.com");
        Ui.tap(profile, R.string.register);
        Activity settings = Ui.next(UISettingsTotalActivity.class);
        assertTrue(Ui.shows(settings, "Bobo"));
        assertEquals("bobo@example.com", WebAgent.Register.getLKUserData(app,
                new RegisterNaviKingInfo(SettingsManager.Member.getGetPass(app), 9, new String[0])).getEmail());

        logOut(settings, "Bobo");
        // Signing in with Facebook again now finds the member and logs straight in with the sync
        // toast.
        Ui.tap(loginScreen(), R.string.register_fb);
        Ui.assertToast(app.getString(R.string.sync_all_success));
        assertTrue(Ui.shows(Ui.next(UISettingsTotalActivity.class), "Bobo"));
    }

    @Test
    public void facebookSignInWithoutProfileOrCancelledIsNoMember() {
        // With no profile properties set, Facebook sign-in fails with the literal "login fail"
        // toast.
        Ui.tap(loginScreen(), R.string.register_fb);
        Ui.assertToast("login fail");

        facebookProfile();
        Ui.tap(loginScreen(), R.string.register_fb);
        assertTrue(Ui.dialogShows(app.getString(R.string.warning_facebook_not_member)));
        // The negative answer to the not-member dialog leaves no member logged in.
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(MemberHelper.isLoginLocalMember(app));

        // registering while the server is out of reach ends its wait
        Ui.tap(loginScreen(), R.string.ui_name_login_regist_new_member);
        Activity type = Ui.next(UILoginSelectRegisterType.class);
        // The check passes only when the wait dialog was found and the latest dialog is no longer
        // showing.
        Steps.serverOutOfReach(() -> {
            Ui.tap(type, R.string.register_fb);
            assertTrue(Ui.await(() -> Ui.find(Ui.dialog(), app.getString(R.string.ui_dialog_body_msg_wait)) != null
                    && !ShadowDialog.getLatestDialog().isShowing()));
        });
    }

    @Test
    public void facebookMemberRegisteringAgainIsSentToLogin() {
        String id = facebookProfile();
        // Makes the Facebook account on the server directly, using a pass fetched for device id
        // "did" and the id passed through FBTokenEncode.getOPID. The profile is therefore already
        // a member before the register flow begins.
        String devicePass = WebAgent.PassCode.getPassByDeviceId("did").getPassCode();
        WebAgent.Register.createLocalPlayAccount(app, new RegisterNaviKingInfo(devicePass, 5,
                new String[]{"Bobo", "Bo Lin", "", "", "", FBTokenEncode.getOPID(id), "app"}));
        Ui.tap(loginScreen(), R.string.ui_name_login_regist_new_member);
        Ui.tap(Ui.next(UILoginSelectRegisterType.class), R.string.register_fb);

        // Registering with Facebook then shows the already-member dialog, and its positive answer
        // leads to the login screen.
        assertTrue(Ui.dialogShows(app.getString(R.string.warning_facebook_already_member)));
        Ui.answer(DialogInterface.BUTTON_POSITIVE);
        Ui.next(UILoginMain.class);
    }

    @Test
    public void forgottenPassword() {
        String phone = member(app, "oldpw123");
        // The forgot-password link is found by its literal text rather than a resource id.
        Ui.tap(loginScreen(), "忘記密碼？");
        Activity forget = Ui.next(UILoginForgetPassword.class);
        Ui.type(forget, R.id.et_phone_number, phone);
        Ui.tap(forget, R.string.register_send);
        Activity confirm = Ui.next(UILoginConfirmForgetPassword.class);
        Ui.type(confirm, R.id.edittext_captcha, MemberActions.sentCaptcha(phone));
        // This confirm screen's button is tapped as a view by id, unlike the register confirm
        // screen, which is tapped by its text.
        Ui.tap(confirm.findViewById(R.id.btn_next_confirm));
        Activity reset = Ui.next(UILoginResetPassword.class);
        Ui.type(reset, R.id.edittext_password, "newpw456");
        Ui.type(reset, R.id.editText_confirm_password, "newpw456");
        Ui.tap(reset, R.string.confirm);
        // After the change-success toast the app returns to login, and the new password logs in as
        // Ann.
        Ui.assertToast(app.getString(R.string.change_success));
        Ui.next(UILoginMain.class);

        logIn(phone, "newpw456");
        assertTrue(Ui.shows(Ui.next(UISettingsTotalActivity.class), "Ann"));
    }

    @Test
    public void forgottenPasswordMistakesAreCaught() {
        Ui.tap(loginScreen(), "忘記密碼？");
        Activity forget = Ui.next(UILoginForgetPassword.class);
        Ui.type(forget, R.id.et_phone_number, newPhone());
        Ui.tap(forget, R.string.register_send);
        // A fresh number with no account is refused with a literal not-registered toast. The test
        // stays on the same forgot page and reuses it for the member's number.
        Ui.assertToast("此手機號碼尚未註冊");

        String phone = member(app, "oldpw123");
        Ui.type(forget, R.id.et_phone_number, phone);
        Ui.tap(forget, R.string.register_send);
        Activity confirm = Ui.next(UILoginConfirmForgetPassword.class);
        String captcha = MemberActions.sentCaptcha(phone);
        // Uses the same trick as registration: "1111" if the real code is "0000", otherwise
        // "0000".
        Ui.type(confirm, R.id.edittext_captcha, captcha.equals("0000") ? "1111" : "0000");
        Ui.tap(confirm.findViewById(R.id.btn_next_confirm));
        Ui.assertToast("驗證碼錯誤");
        Ui.type(confirm, R.id.edittext_captcha, captcha);
        Ui.tap(confirm.findViewById(R.id.btn_next_confirm));
        Activity reset = Ui.next(UILoginResetPassword.class);
        Ui.type(reset, R.id.edittext_password, "newpw456");
        // Mismatched new passwords raise the confirm warning and leave the old password in force,
        // as the final login with oldpw123 shows.
        Ui.type(reset, R.id.editText_confirm_password, "newpw457");
        Ui.tap(reset, R.string.confirm);
        assertTrue(Ui.dialogShows(app.getString(R.string.warning_password_confirm)));
        logIn(phone, "oldpw123");
        assertTrue(MemberHelper.isLoginLocalMember(app));
    }

    @Test
    public void continueWithoutRegisteringAndTheReminder() {
        AppHost.installMap(app);
        // The reminder screen is started directly, and showing it clears the first-use flag, as
        // the next assertion checks.
        Activity remind = Ui.start(UIInfoRegisterMemberRemind.class);
        assertFalse(SettingsManager.isShowRegisterMemberWhenFirstTimeUse(app));
        Ui.tap(remind.findViewById(R.id.skip));
        // a new install first shows the what's-new pages
        Ui.tap(Ui.next(UIInfoVerUpdate.class).findViewById(R.id.mbtn));
        Activity home = Ui.next(UIHome.class);

        // For a non-member, the go-home button shows the login reminder. Declining it still opens
        // the home/company page, which says no home is set.
        Ui.tap(home.findViewById(R.id.btn_gohome));
        assertTrue(Ui.dialogShows(app.getString(R.string.remind_login_and_sync_fav)));
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Ui.shows(Ui.next(UIInfoHomeOrCompany.class), app.getString(R.string.ui_tv_not_set_home_yet)));
    }

    @Test
    public void reminderIsNotShownWhenTickedOrToMembers() {
        Ui.start(UIPrefSettingMain.class);
        // The settings main screen shows the reminder to a non-member. Ticking don't-show-again
        // before declining must still hold after the start-every-time flag is set back to true.
        assertTrue(Ui.dialogShows(app.getString(R.string.remind_login_and_sync_fav)));
        Ui.tap(Ui.dialog(), app.getString(R.string.checkbox_not_show_again));
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        // the next start past the gate asks for the reminder again (NaviKing.onCheckDbSuccess)
        SettingsManager.setShowRegisterMemberWhenStartAppEveryTime(app, true);
        Ui.start(UIPrefSettingMain.class);
        assertFalse(Ui.dialogShows(app.getString(R.string.remind_login_and_sync_fav)));

        // For a logged-in member, the reminder screen leaves out its register button.
        logIn(member(app, "pass1234"), "pass1234");
        Activity remind = Ui.start(UIInfoRegisterMemberRemind.class);
        assertFalse(Ui.shows(remind, app.getString(R.string.regiser_member_remind_btn_register)));
    }

    @Test
    public void memberInfoAndLogout() {
        logIn(member(app, "pass1234"), "pass1234");
        logOut(Ui.next(UISettingsTotalActivity.class), "Ann");

        // After logout, settings offers login/register again and the local member flag is off.
        assertTrue(Ui.shows(Ui.next(UISettingsTotalActivity.class), app.getString(R.string.pref_login_register)));
        assertFalse(MemberHelper.isLoginLocalMember(app));
    }

    @Test
    public void memberInfoRenewsTheMissingPassAndLogoutCanBeCancelled() {
        // Registers through the screens, then opens member info by tapping the new name.
        Ui.tap(registerByPhone(newPhone()), "Tester");
        Activity info = Ui.next(UIMemberInfo.class);
        // The test waits for member info to show "0" rather than checking once, because the value
        // appears only after loading.
        assertTrue(Ui.await(() -> Ui.shows(info, "0")));

        Ui.tap(info, R.string.pref_logout);
        // Cancelling the logout dialog keeps the member logged in.
        Ui.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(MemberHelper.isLoginLocalMember(app));
    }
}
