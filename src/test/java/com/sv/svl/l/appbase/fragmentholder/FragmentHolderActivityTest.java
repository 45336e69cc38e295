/*
 * Starts FragmentHolderActivity with FragmentHolderDummyFragment as its target, presses back once
 * through Host, and expects the holder to be finishing.
 */
package com.sv.svl.l.appbase.fragmentholder;

import android.app.Activity;
import android.content.Intent;

import com.sv.svl.l.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderActivityTest {

    @Test
    public void backOnTheDummyFragmentClosesTheHolder() throws Exception {
        Host host = new Host();
        // The target fragment travels as its canonical class name in the intent extra, not as a
        // class object.
        Activity holder = host.start(new Intent(host.app, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, FragmentHolderDummyFragment.class.getCanonicalName()));
        host.back();
        assertTrue(holder.isFinishing());
    }
}
