/*
 * Checks SwipeMenuListView under Robolectric by feeding it MotionEvents as a finger would. setUp
 * builds one list with an extra 50-pixel header, a three-row adapter of two view types and a menu
 * creator that gives items only to type 0. Every listener call is recorded as a string in mCalls,
 * so each test asserts the exact sequence of calls. The gesture, tap and send helpers give one
 * gesture a single down time and idle the main looper afterwards, so posted work has run before
 * any assertion.
 */
package com.bridelix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The list's rules the screens rest on, driven by touch events as a finger would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

    private static final int ROW = 48;

    private Activity mActivity;
    private SwipeMenuListView mList;
    private final List<String> mCalls = new ArrayList<String>();
    /**
     * Lists the view types the menu creator was asked for, in call order, including types that end
     * up with no items.
     */
    private final List<Integer> mCreatedTypes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new SwipeMenuListView(mActivity);
        TextView extraHeader = new TextView(mActivity);
        extraHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        mList.addHeaderView(extraHeader);
        // rows 0 and 2 are of view type 0, row 1 of view type 1
        mList.setAdapter(new ArrayAdapter<String>(mActivity, 0, new String[] { "a", "b", "c" }) {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return position % 2;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
                tv.setText(getItem(position));
                return tv;
            }
        });
        // set after the adapter, as the car list does; only view type 0 gets items
        mList.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                mCreatedTypes.add(menu.getViewType());
                if (menu.getViewType() == 0) {
                    for (String title : new String[] { "收藏", "预约" }) {
                        SwipeMenuItem item = new SwipeMenuItem(mActivity);
                        item.setBackground(new ColorDrawable(0xff888888));
                        // Each item is 60 pixels wide, so two items fill the last 120 pixels of an
                        // open row, and a tap 30 pixels from the right edge lands in the second
                        // item.
                        item.setWidth(60);
                        item.setTitle(title);
                        menu.addMenuItem(item);
                    }
                }
            }
        });
        mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                mCalls.add("menu " + position + " " + index);
                // The tests read only the recorded call, never this return value.
                return false;
            }
        });
        mList.setXListViewListener(new SwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mCalls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                mCalls.add("load");
            }
        });
        // Attaching the list and idling runs the first layout, so rows have bounds before any test
        // reads getWidth or a child's top.
        mActivity.setContentView(mList);
        idle();
    }

    @Test
    public void menuClickGivesDataPositionAndAddOrderIndex() {
        int y = rowCenterY(2);
        int right = mList.getWidth();
        // Drags from 10 to 200 pixels left of the right edge across row 2's centre, then taps
        // inside the rightmost item. The reported position is data position 2 even though headers
        // come before it, and the index is 1 because that item was added second.
        gesture(right - 10, y, right - 40, y, right - 100, y, right - 200, y);
        tap(right - 30, y); // the right-hand item, added second
        assertEquals("[menu 2 1]", mCalls.toString());
    }

    @Test
    public void rowWhoseTypeHasNoMenuItemsOpensNothing() {
        int y = rowCenterY(1);
        int right = mList.getWidth();
        gesture(right - 10, y, right - 40, y, right - 100, y, right - 200, y);
        tap(right - 30, y);
        assertEquals("[]", mCalls.toString());
        // The creator is still asked for type 1 even though it adds nothing, and is never asked
        // for a type of -1.
        assertEquals(true, mCreatedTypes.contains(0) && mCreatedTypes.contains(1));
        assertFalse(mCreatedTypes.contains(-1));
    }

    @Test
    public void footerTapLoadsMoreOnlyWhenEnabled() {
        // The footer is the last child. performClick returning false means no click listener is
        // set while loading more is off.
        View footer = mList.getChildAt(mList.getChildCount() - 1);
        assertFalse(footer.performClick());
        idle();
        assertEquals("[]", mCalls.toString());

        mList.setPullLoadEnable(true);
        idle();
        // The footer is fetched again after enabling and idling, instead of reusing the earlier
        // reference.
        footer = mList.getChildAt(mList.getChildCount() - 1);
        tap(mList.getWidth() / 2, (footer.getTop() + footer.getBottom()) / 2);
        assertEquals("[load]", mCalls.toString());
    }

    @Test
    public void headerPullRefreshesOnlyWhenEnabled() {
        mList.setPullRefreshEnable(false);
        // Drags straight down 340 pixels from y 60. The second drag is identical, so the flag is
        // the only thing that differs between the two halves.
        gesture(100, 60, 100, 120, 100, 250, 100, 400);
        assertEquals("[]", mCalls.toString());

        mList.setPullRefreshEnable(true);
        gesture(100, 60, 100, 120, 100, 250, 100, 400);
        assertEquals("[refresh]", mCalls.toString());
    }

    private int rowCenterY(int dataPosition) {
        // Converts a data position into a child index. Each counted header moves it forward by one
        // and rows scrolled off the top move it back, so data 2 with two headers and first visible
        // position 0 is child 4.
        View row = mList.getChildAt(dataPosition + mList.getHeaderViewsCount() - mList.getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2;
    }

    /** down at the first point, moves through the others, up at the last */
    private void gesture(int... xy) {
        // All events of one gesture share this down time, so the list sees one continuous touch.
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    private void tap(int x, int y) {
        // A single point gives no moves, so DOWN and UP land on the same spot.
        gesture(x, y);
    }

    private void send(long downTime, int action, int x, int y) {
        // Meta state is 0. The event is recycled right after dispatch, so nothing may keep a
        // reference to it.
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        mList.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work the list posted while handling
        // touches.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
