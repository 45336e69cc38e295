/*
 * Covers the lock screen's security modes as these tests store them in SP: 1 after a lock is
 * cleared, 2 for a pattern, 3 for a PIN and 4 for a password, each with its code and a birth-date
 * answer. Setting tests start from Home's menu, pass the current lock first when one exists, and
 * enter the new code twice before it is stored. Unlock tests send a screen-off broadcast, swipe
 * the lock screen to its security screen and enter the code there. After a wrong entry each test
 * advances the clock with host.later(1000) before trying again, and the PIN setting test shows the
 * prompt returning at that point.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;

import com.sv.svl.l.Host;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreen.LockScreenSlideActivity;
import com.sv.svl.l.business.lockscreensetting.LockScreenTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityScreenTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.signIn();
    }

    /** A lock the member set before, with the birth date 1990-05-07 as the answer. */
    private void lock(int mode, String code) {
        SP.instance.setLockscreen_securityMode(host.app, mode);
        SP.instance.setLockscreen_securityCode(host.app, code);
        // The answer is in the year-month-day form that the question screen stores, as the tests
        // read it back.
        SP.instance.setLockscreen_securityAnswer(host.app, "1990-05-07");
    }

    /** The screen goes off: the service shows the lock screen, which is swiped to its security screen. */
    private void screenOff() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(host.follow() instanceof LockScreenSlideActivity);
        // Drags the slide layout's first child sideways along one row, which the tests expect to
        // bring up the security screen.
        host.drag(((ViewGroup) host.screen().findViewById(R.id.lssa_rl)).getChildAt(0), 10, 300, 100, 300, 300, 300);
    }

    /** The lock screen settings, opened from Home's menu. */
    private void settings() {
        host.click(R.id.ahri_ll_left_btn);
        host.click(R.id.ml_ll_lockscreen_setting);
    }

    private void pin(String digits) {
        for (char c : digits.toCharArray()) {
            // Each key is found by its resource name tv_pw_ followed by the character;
            // getIdentifier returns 0 for a name with no id, so a character without a matching key
            // cannot be entered.
            host.click(host.app.getResources().getIdentifier("tv_pw_" + c, "id", host.app.getPackageName()));
        }
    }

    private boolean unlocked() {
        // Both must hold: the lock activity is no longer on top, and the service's static flag
        // says the lock screen is closed.
        return !(host.top() instanceof LockScreenSlideActivity) && !LockScreenService.isOpenLockScreen;
    }

    @Test
    public void aPinEnteredTwiceIsStoredWithTheBirthDateAnswer() {
        settings();
        host.click(R.id.lssf_ast_lock_type);
        assertTrue(host.click(R.id.alst_tv_pin) instanceof SecuritySettingInnerActivity);
        pin("1234");
        assertTrue(host.shows("Enter the PIN again"));
        // A second entry that differs from the first is refused, and the prompt to enter it again
        // returns a second later.
        pin("1243");
        assertTrue(host.shows("Wrong PIN"));
        host.later(1000);
        assertTrue(host.shows("Enter the PIN again"));

        pin("1234");
        assertTrue(host.top() instanceof SecurityQuestionSettingActivity);
        ((DatePicker) host.screen().findViewById(R.id.sqa_ds_birth)).updateDate(1990, 4, 7);
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("Save this answer?"));
        assertTrue(host.click(R.id.aobtwt_tv_right_btn) instanceof LockScreenTypeActivity);
        assertEquals("Lock saved.", host.toast());
        // A PIN lock is stored as mode 3.
        assertEquals(3, SP.instance.getLockscreen_securityMode(host.app));
        assertEquals("1234", SP.instance.getLockscreen_securityCode(host.app));
        assertEquals("1990-05-07", SP.instance.getLockscreen_securityAnswer(host.app));
    }

    @Test
    public void aPinLockChangedToAPasswordKeepsTheAnswer() {
        lock(3, "1234");
        settings();
        host.click(R.id.lssf_ast_lock_type);
        assertTrue(host.click(R.id.alst_tv_password) instanceof SecurityScreenInnerActivity);
        // Changing the lock type first asks for the current PIN.
        pin("1234");
        assertTrue(host.top() instanceof SecuritySettingInnerActivity);
        EditText field = host.screen().findViewById(R.id.ssp_ase_password);
        field.setText("secret");
        host.click(R.id.ahd_ll_right_btn);
        assertTrue(host.shows("Enter the password again"));
        field.setText("secreT");
        // Done on the keyboard submits like the right button, and host.follow() lets the result
        // show.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.follow();
        assertTrue(host.shows("Wrong password."));

        host.later(1000);
        field.setText("secret");
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof LockScreenTypeActivity);
        assertEquals(4, SP.instance.getLockscreen_securityMode(host.app));
        assertEquals("secret", SP.instance.getLockscreen_securityCode(host.app));
        // The answer set with the earlier lock is kept when only the lock type changes.
        assertEquals("1990-05-07", SP.instance.getLockscreen_securityAnswer(host.app));
    }

    @Test
    public void aPatternOfFourDotsIsSetAndUnlocksTheLockScreen() {
        lock(4, "secret12");
        settings();
        host.click(R.id.lssf_ast_lock_type);
        assertTrue(host.click(R.id.alst_tv_pattern) instanceof SecurityScreenInnerActivity);
        EditText current = host.screen().findViewById(R.id.sspwa_ase_password);
        current.setText("secret12");
        current.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(host.follow() instanceof SecuritySettingInnerActivity);
        // Three dots are refused; the pattern needs at least four.
        host.pattern(R.id.sspv_pattern_view, 0, 4, 8);
        assertTrue(host.shows("Connect at least 4 dots."));
        host.later(1000);
        host.pattern(R.id.sspv_pattern_view, 0, 4, 8, 5);
        assertTrue(host.shows("Draw the pattern again"));
        host.pattern(R.id.sspv_pattern_view, 0, 4, 8, 5);
        assertEquals(2, SP.instance.getLockscreen_securityMode(host.app));
        // The pattern is stored as its dot indexes in drawing order, joined by commas.
        assertEquals("0,4,8,5", SP.instance.getLockscreen_securityCode(host.app));

        screenOff();
        host.pattern(R.id.sspv_pattern_view, 0, 4, 8);
        assertTrue(host.shows("Wrong pattern"));
        host.later(1000);
        // The same four dots in the same order unlock.
        host.pattern(R.id.sspv_pattern_view, 0, 4, 8, 5);
        assertTrue(unlocked());
    }

    @Test
    public void aWrongPinShakesAndResetsTheRightOneUnlocks() {
        lock(3, "1234");
        screenOff();
        assertTrue(host.shows("Enter your PIN"));

        pin("567");
        // The fourth digit completes a wrong code, after which the star area carries the shake
        // animation.
        host.screen().findViewById(R.id.tv_pw_8).performClick();
        assertNotNull(host.screen().findViewById(R.id.ll_pw_astar_area).getAnimation());
        assertTrue(host.shows("Wrong PIN"));
        assertFalse(unlocked());

        host.later(1000);
        pin("1234");
        assertTrue(unlocked());
    }

    @Test
    public void thePasswordUnlocksWithDone() {
        lock(4, "secret12");
        screenOff();
        EditText field = host.screen().findViewById(R.id.sspwa_ase_password);
        field.setText("secret13");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.follow();
        assertTrue(host.shows("Wrong password."));

        host.later(1000);
        field.setText("secret12");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.follow();
        assertTrue(unlocked());
    }

    @Test
    public void aForgottenCodeIsClearedByTheRightBirthDate() {
        lock(3, "1234");
        screenOff();
        assertTrue(host.click(R.id.tv_forgot) instanceof SecurityQuestionLockScreenActivity);
        DatePicker birth = host.screen().findViewById(R.id.sqa_ds_birth);

        // Month 4 is May, so this is 8 May, one day off the stored answer.
        birth.updateDate(1990, 4, 8);
        host.click(R.id.ahd_ll_right_btn);
        assertEquals("Wrong answer.", host.toast());
        assertEquals(View.VISIBLE, host.screen().findViewById(R.id.sqa_tv_err).getVisibility());
        // A wrong answer leaves the code in place.
        assertEquals("1234", SP.instance.getLockscreen_securityCode(host.app));

        birth.updateDate(1990, 4, 7);
        host.click(R.id.ahd_ll_right_btn);
        assertEquals("Lock cleared.", host.toast());
        // The right answer resets to mode 1 with an empty code and dismisses the lock screen.
        assertEquals(1, SP.instance.getLockscreen_securityMode(host.app));
        assertEquals("", SP.instance.getLockscreen_securityCode(host.app));
        assertTrue(unlocked());
    }

    @Test
    public void theAppChecksThePatternBeforeTheQuestionIsChanged() {
        lock(2, "0,1,2,5");
        settings();
        // Changing the security question also checks the current lock first, here on a pattern
        // view with its own id.
        assertTrue(host.click(R.id.lssf_ast_securit_question) instanceof SecurityScreenInnerActivity);
        host.pattern(R.id.sspvwa_pattern_view, 0, 1, 2, 4);
        assertTrue(host.shows("Wrong pattern"));

        host.later(1000);
        assertTrue(host.pattern(R.id.sspvwa_pattern_view, 0, 1, 2, 5) instanceof SecurityQuestionSettingActivity);
        ((DatePicker) host.screen().findViewById(R.id.sqa_ds_birth)).updateDate(1985, 0, 2);
        host.click(R.id.ahd_ll_right_btn);
        host.click(R.id.aobtwt_tv_right_btn);
        assertEquals("Answer saved.", host.toast());
        assertEquals("1985-01-02", SP.instance.getLockscreen_securityAnswer(host.app));
        // Only the answer changes; the pattern code stays as it was.
        assertEquals("0,1,2,5", SP.instance.getLockscreen_securityCode(host.app));
    }

    @Test
    public void aPasswordForgottenInTheAppIsClearedByTheBirthDate() {
        lock(4, "secret12");
        settings();
        host.click(R.id.lssf_ast_lock_type);
        // Choosing PIN while a password lock is set first opens the check of the current password.
        assertTrue(host.click(R.id.alst_tv_pin) instanceof SecurityScreenInnerActivity);
        // The forgot link on this in-app check leads to the in-app question screen, not the one
        // used on the lock screen.
        assertTrue(host.click(R.id.tv_forgot) instanceof SecurityQuestionInnerActivity);
        ((DatePicker) host.screen().findViewById(R.id.sqa_ds_birth)).updateDate(1990, 4, 7);
        assertTrue(host.click(R.id.ahd_ll_right_btn) instanceof LockScreenTypeActivity);
        assertEquals("Lock cleared.", host.toast());
        assertEquals(1, SP.instance.getLockscreen_securityMode(host.app));
        assertEquals("", SP.instance.getLockscreen_securityCode(host.app));
    }
}
