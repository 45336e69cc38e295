/*
 * Checks that EndlessRecyclerOnScrollListener asks for a page once near the end of the list, holds
 * until more rows arrive or reset runs, and keeps counting pages. A stub layout manager returns
 * the fields itemCount and lastVisible, so each scroll step sets the position directly, and
 * onLoadMore records each page number.
 */
package androidbase.recyclerview;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessRecyclerOnScrollListenerTest {
    private int itemCount;
    private int lastVisible;
    private final List<Integer> pages = new ArrayList<>();

    private final EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            pages.add(currentPage);
        }
    };

    private void scrollTo(RecyclerView rv, int last) {
        lastVisible = last;
        // A downward scroll of 10 px with no sideways movement.
        listener.onScrolled(rv, 0, 10);
    }

    @Test
    public void loadsOnceNearTheEndUntilRowsArriveOrReset() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()) {
            @Override public int getItemCount() { return itemCount; }
            @Override public int findLastVisibleItemPosition() { return lastVisible; }
        });
        itemCount = 20;

        scrollTo(rv, 5);
        // Position 5 of 20 is far from the end, so nothing loads.
        assertEquals(asList(), pages);
        scrollTo(rv, 14);
        scrollTo(rv, 19);
        // Across positions 14 and 19 of 20 only one load fires, for page 2.
        assertEquals(asList(2), pages);

        itemCount = 40;
        // The count grows from 20 to 40, and position 20 is not near the new end.
        scrollTo(rv, 20);
        assertEquals(asList(2), pages);
        scrollTo(rv, 35);
        // Near the end of 40 rows, page 3 loads.
        assertEquals(asList(2, 3), pages);

        listener.reset();
        scrollTo(rv, 36);
        // With the count still 40, reset releases the hold, so position 36 loads again; numbering
        // continues at 4 instead of starting over.
        assertEquals(asList(2, 3, 4), pages);
    }
}
