/*
 * Lays out a 4-column RecyclerView grid with both divider decorations and checks the child bounds.
 * Columns must share the vertical lines evenly, with none after the last column. Rows must be
 * split by a horizontal line, with none below the last row.
 */
package cn.calsaza.nativeui.common.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The grid dividers as the image pickers use them: a 4-column grid, lines between rows and
 * columns, none after the last row or column.
 */
@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    /**
     * The grid's exact width. 400 minus three 8 px gaps leaves 376, or 94 for each of the four
     * columns.
     */
    private static final int WIDTH = 400;
    /**
     * The stroke width of both paints, which the decorations use as the divider thickness.
     */
    private static final int LINE = 8;

    private static Paint line() {
        Paint paint = new Paint();
        paint.setStrokeWidth(LINE);
        return paint;
    }

    /**
     * Builds a fresh grid of the given number of 50 px high cells in a plain activity. The
     * horizontal decoration is given the vertical one.
     */
    private RecyclerView grid(int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new GridLayoutManager(activity, 4));
        VerticalDividerItemDecoration vertical = new VerticalDividerItemDecoration.Builder(activity).paint(line()).build();
        recycler.addItemDecoration(vertical);
        recycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .paint(line()).verticalDivider(vertical).build());
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        // Measuring and laying out at an exact 400 x 1000 places the children without a window, so
        // their bounds can be read at once.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, WIDTH, 1000);
        return recycler;
    }

    @Test
    public void columnsShareTheGapsEquallyAndNoLineFollowsTheLastColumn() {
        // Eight items fill exactly two rows of four.
        RecyclerView recycler = grid(8);
        // three gaps of 8 between four columns: each column is (400 - 24) / 4 wide
        for (int i = 0; i < 4; i++) {
            assertEquals(94, recycler.getChildAt(i).getWidth());
        }
        // The last column ends at the full width, so no line follows it.
        assertEquals(WIDTH, recycler.getChildAt(3).getRight());
        // The second column starts after the first column's 94 px and one 8 px line, at 102.
        assertEquals(94 + LINE, recycler.getChildAt(1).getLeft());
    }

    @Test
    public void rowsAreSeparatedButTheLastRowHasNoLineBelow() {
        // Six items give one row of four and a row of two, so child 4 starts the second row at 50
        // + 8 = 58.
        RecyclerView recycler = grid(6);
        assertEquals(50 + LINE, recycler.getChildAt(4).getTop());
        // The scroll range ends at the second row's bottom (58 + 50 = 108), so no line is added
        // below the last row.
        assertEquals(recycler.getChildAt(4).getBottom(), recycler.computeVerticalScrollRange());
    }
}
