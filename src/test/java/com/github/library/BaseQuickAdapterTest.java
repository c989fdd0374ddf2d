/*
 * Tests BaseQuickAdapter inside a RecyclerView hosted by a Robolectric activity. show() builds the
 * adapter over Android's simple list item layout, binding each string to text1, attaches it and
 * idles the main looper so the rows are laid out. The load-more test then walks the listener
 * through a request, loadMoreComplete and loadMoreEnd, and reads the footer row's views after each
 * step.
 */
package com.github.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private RecyclerView recyclerView;

    /**
     * Each call builds a new activity and replaces the recyclerView field that footer() reads, so
     * a test must call show before anything else.
     */
    private BaseQuickAdapter<String, BaseViewHolder> show(List<String> items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private View footer() {
        // The footer is taken to be the last laid-out child. With only a few items every row fits
        // on screen, so that child is the load-more row.
        return recyclerView.getChildAt(recyclerView.getChildCount() - 1);
    }

    @Test
    public void bindsItemsIntoRows() {
        show(new ArrayList<>(Arrays.asList("first", "second")));

        assertEquals(2, recyclerView.getChildCount());
        assertEquals("first", ((TextView) recyclerView.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("second", ((TextView) recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void loadMoreAsksAgainAfterCompleteAndShowsTheEnd() {
        final BaseQuickAdapter<String, BaseViewHolder> adapter = show(new ArrayList<>(Arrays.asList("first")));
        final int[] asked = {0};
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                asked[0]++;
            }
        });
        // Setting the listener is enough: after idling, the footer is in view and one request
        // fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the load-more row came into view", 1, asked[0]);
        assertEquals(View.VISIBLE, footer().findViewById(R.id.load_more_loading_view).getVisibility());

        adapter.addData(Arrays.asList("second"));
        // The data is added before loadMoreComplete. The footer is then bound again and asks a
        // second time, which the count of 2 checks.
        adapter.loadMoreComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ((TextView) recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("asked again after loadMoreComplete", 2, asked[0]);

        // After loadMoreEnd the footer shows the end view and stops asking, so the count stays at
        // 2.
        adapter.loadMoreEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("not asked after loadMoreEnd", 2, asked[0]);
        assertTrue(footer().findViewById(R.id.load_more_load_end_view).isShown());
        assertEquals(View.GONE, footer().findViewById(R.id.load_more_loading_view).getVisibility());
    }
}
