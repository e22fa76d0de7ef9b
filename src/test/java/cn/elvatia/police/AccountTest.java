/*
 * Drives the account screens through Robolectric against the server that AppTest's setup waits
 * for. Each test types into fields, clicks, and then waits for the toast or started activity that
 * answers. What a screen leaves behind is read back from the shared preferences. Follow-on screens
 * are built from the intents that started() captures, so they see the extras the previous screen
 * passed.
 */
package cn.elvatia.police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.elvatia.police.user.ForgetActivity_;
import cn.elvatia.police.user.LoginActivity_;
import cn.elvatia.police.user.ModifyActivity_;
import cn.elvatia.police.user.PrivacyActivity_;
import cn.elvatia.police.user.RegActivity_;
import cn.elvatia.police.user.UserActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Login, guest, registration, forgotten password, binding a car, the user center and the password change:
 * the account screens against the stand-in server. */
public class AccountTest extends AppTest {
	// users.txt: A has a car, B none; C's password changes here, D's binding
	static final String A = "330102198801011234", B = "330102199002022345", C = "330102199203033456",
			D = "330102199404044567";

	@Test
	public void logIn() {
		prefs.username().put(A);
		LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
		assertEquals(A, text(login, R.id.edt_username));
		// Dropping the first digit leaves 17 of A's 18 digits, which the screen rejects with its
		// ID toast before any password check.
		type(login, R.id.edt_username, A.substring(1));
		clickForToast(login, R.id.btn_login, "身份证号不正确");
		type(login, R.id.edt_username, A);
		// With the ID right and no password typed yet, the password toast comes next.
		clickForToast(login, R.id.btn_login, "密码不正确");
		type(login, R.id.edt_password, "654321");
		clickForToast(login, R.id.btn_login, "密码错误");
		type(login, R.id.edt_password, "123456");
		click(login, R.id.remember);
		click(login, R.id.btn_login);
		assertEquals(MainActivity_.class.getName(), startedClass());
		assertTrue(app.isLogin && login.isFinishing());
		// One joined string checks every value stored for A at once: plate, car type, VIN, mobile,
		// nickname and, with remember ticked, the password.
		assertEquals("浙A12345|02|LSVAB12345|13800000001|张三|123456", prefs.carNo().get() + "|" + prefs.carType().get()
				+ "|" + prefs.vin().get() + "|" + prefs.mobile().get() + "|" + prefs.nickname().get() + "|"
				+ prefs.password().get());
	}

	@Test
	public void guestOpensHomeWithoutLogin() {
		LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
		click(login, R.id.btn_guest);
		assertEquals(MainActivity_.class.getName(), startedClass());
		assertTrue(!app.isLogin && login.isFinishing());
	}

	@Test
	public void registerAfterPrivacy() {
		click(Robolectric.setupActivity(LoginActivity_.class), R.id.btn_reg);
		Intent intent = started();
		assertEquals(PrivacyActivity_.class.getName(), intent.getComponent().getClassName());
		PrivacyActivity_ privacy = Robolectric.buildActivity(PrivacyActivity_.class, intent).setup().get();
		click(privacy, R.id.privacy_disagree);
		assertTrue(privacy.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		privacy = Robolectric.setupActivity(PrivacyActivity_.class);
		click(privacy, R.id.privacy_agree);
		assertEquals(RegActivity_.class.getName(), startedClass());
		assertTrue(privacy.isFinishing());

		RegActivity_ reg = Robolectric.setupActivity(RegActivity_.class);
		// Empty fields are reported one at a time in the order name, ID, mobile, each by its
		// string resource, so filling one field per click walks through them.
		clickForToast(reg, R.id.btn_reg, app.getString(R.string.reg_name));
		type(reg, R.id.name, "钱七");
		clickForToast(reg, R.id.btn_reg, app.getString(R.string.reg_username));
		type(reg, R.id.username, A);
		clickForToast(reg, R.id.btn_reg, app.getString(R.string.reg_mobile));
		type(reg, R.id.mobile, "13800000009");
		clickForToast(reg, R.id.btn_reg, "该身份证号已注册");
		// Fourteen fixed digits plus 1000 + nanoTime % 9000 make an 18-digit ID; a nanoTime of
		// 123456789 leaves 3789, giving suffix 4789, so repeated runs seldom reuse an ID.
		type(reg, R.id.username, "33010219990909" + (1000 + System.nanoTime() % 9000));
		clickForToast(reg, R.id.btn_reg, "注册成功");
		assertTrue(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReset() {
		click(Robolectric.setupActivity(LoginActivity_.class), R.id.forget);
		ForgetActivity_ forget = Robolectric.buildActivity(ForgetActivity_.class, started()).setup().get();
		clickForToast(forget, R.id.btn_modify, app.getString(R.string.reg_name));
		type(forget, R.id.name, "赵六");
		type(forget, R.id.username, D);
		type(forget, R.id.mobile, "13800000001");
		// Name, ID and mobile are matched together: D with another user's mobile is refused, and
		// D's own mobile resets the password.
		clickForToast(forget, R.id.btn_modify, "姓名、身份证号与手机号不符");
		type(forget, R.id.mobile, "13800000004");
		clickForToast(forget, R.id.btn_modify, "密码重置成功");
		assertTrue(forget.isFinishing());
	}

	@Test
	public void changePassword() {
		// C starts logged in with remember on and 123456 saved; the chained edit applies all three
		// together.
		prefs.edit().username().put(C).remember().put(true).password().put("123456").apply();
		ModifyActivity_ modify = Robolectric.setupActivity(ModifyActivity_.class);
		// The local checks run in order old, new, repeat, then whether new and repeat are equal,
		// each before the old password itself is tested.
		clickForToast(modify, R.id.btn_modify, app.getString(R.string.modify_old));
		type(modify, R.id.old_pwd, "111111");
		clickForToast(modify, R.id.btn_modify, app.getString(R.string.modify_new));
		type(modify, R.id.new_pwd, "222222");
		clickForToast(modify, R.id.btn_modify, app.getString(R.string.modify_repeat));
		type(modify, R.id.confirm_pwd, "333333");
		clickForToast(modify, R.id.btn_modify, app.getString(R.string.modify_different));
		type(modify, R.id.confirm_pwd, "222222");
		clickForToast(modify, R.id.btn_modify, "原密码错误");
		type(modify, R.id.old_pwd, "123456");
		clickForToast(modify, R.id.btn_modify, "密码修改成功");
		assertEquals("222222", prefs.password().get());
		assertTrue(modify.isFinishing());
		// without 记住密码 the new password is not kept
		prefs.edit().remember().put(false).password().remove().apply();
		ModifyActivity_ again = Robolectric.setupActivity(ModifyActivity_.class);
		type(again, R.id.old_pwd, "222222");
		type(again, R.id.new_pwd, "333333");
		type(again, R.id.confirm_pwd, "333333");
		click(again, R.id.btn_modify);
		// No toast is waited for here, so the screen finishing is the sign that the change went
		// through before prefs are checked.
		waitFor(again::isFinishing);
		assertFalse(prefs.password().exists());
	}

	// binding from home: a user without a car binds one, and home counts its violations
	@Test
	public void bindCarFromHome() {
		// B has no car, so home shows the bind prompt rather than a violation count.
		app.isLogin = true;
		prefs.username().put(B);
		MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
		assertEquals(app.getString(R.string.car_bind), text(main, R.id.illegal_tip));
		click(main, R.id.btn_illegal);
		BindActivity_ bind = Robolectric.buildActivity(BindActivity_.class, started()).setup().get();
		clickForToast(bind, R.id.bind_submit, app.getString(R.string.bind_carNo));
		// The plate is typed without its province prefix and the VIN in lower case; both come back
		// completed and upper-cased.
		type(bind, R.id.car_no, "54321");
		clickForToast(bind, R.id.bind_submit, app.getString(R.string.bind_vin));
		type(bind, R.id.vin, "lsvef54321");
		((Spinner) bind.findViewById(R.id.spinner)).setSelection(1);
		// Spinner position 1 is stored as car type 01; userCenter, which leaves the spinner alone,
		// gets 02.
		clickForToast(bind, R.id.bind_submit, "绑定成功");
		assertEquals("浙A54321|01|LSVEF54321", prefs.carNo().get() + "|" + prefs.carType().get() + "|" + prefs.vin().get());
		assertTrue(bind.isFinishing());
		// The same home activity, still open, updates its count for the new car, so its text is
		// polled.
		waitFor(() -> "2次".equals(text(main, R.id.illegal_times)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.illegal_times).getVisibility());
	}

	// user center: the rows, the two items, and the plate row after a new binding
	@Test
	public void userCenter() {
		app.isLogin = true;
		prefs.edit().username().put(D).mobile().put("13800000004").apply();
		// a background thread that has not run yet must not leave the rows empty
		BackgroundExecutor.setExecutor(task -> { });
		// Setup runs with an executor that drops every task; finally restores the default so the
		// binding below can do its background work.
		UserActivity_ user;
		try {
			user = Robolectric.setupActivity(UserActivity_.class);
		} finally {
			BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		}
		ListView rows = user.findViewById(R.id.list1);
		assertEquals(3, rows.getChildCount());
		assertEquals("身份证号: " + D, rows.getAdapter().getItem(0).toString());
		assertTrue(rows.getAdapter().getItem(1).toString().endsWith("手机号: 13800000004"));
		ListView items = user.findViewById(R.id.list2);
		items.performItemClick(null, 0, 0);
		assertEquals(ModifyActivity_.class.getName(), startedClass());
		items.performItemClick(null, 1, 1);
		BindActivity_ bind = Robolectric.buildActivity(BindActivity_.class, started()).setup().get();
		// Lower-case k1111 is stored upper-cased with the prefix, and row 2 of the still open user
		// center is polled until it shows it.
		type(bind, R.id.car_no, "k1111");
		type(bind, R.id.vin, "LSVGH11111");
		click(bind, R.id.bind_submit);
		waitFor(() -> rows.getAdapter().getItem(2).toString().equals("车牌号码: 浙AK1111"));
		assertEquals("02", prefs.carType().get());
	}
}
