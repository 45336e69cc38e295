/*
 * Checks that a second NumberAnimator start on the same TextView takes the view over. Each run is
 * a Thread stored under TAG_KEY. The test joins the threads and drains the main looper to show
 * that the replaced run neither takes the tag back nor leaves its last value, while the current
 * run finishes on "5".
 */
package androidbase.animator;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberAnimatorTest {

    @Test
    public void aNewRunOnTheSameViewOutlastsTheOneItReplaced() throws Exception {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        NumberAnimator.instance.start(view, "0", "100", 100, 0, "");
        // The tag is read before the second start replaces it, so the first run's thread can be
        // joined later.
        Thread replaced = (Thread) view.getTag(NumberAnimator.TAG_KEY);
        NumberAnimator.instance.start(view, "0", "5", 1000, 0, "");
        Thread current = (Thread) view.getTag(NumberAnimator.TAG_KEY);

        replaced.join();
        // Posted text updates wait in the paused main looper until idle() runs them, so the
        // asserts see every update the thread sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(current, view.getTag(NumberAnimator.TAG_KEY));
        // Even after the replaced run has ended, its "100" must not reach the view.
        assertNotEquals("100", view.getText().toString());

        current.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", view.getText().toString());
    }
}
