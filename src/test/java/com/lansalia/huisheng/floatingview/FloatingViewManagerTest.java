/*
 * Follows one floating view across two activities. The manager adds it into the first activity's
 * content frame. On detach and the next attach it moves into the second activity's content frame.
 * Remove takes it out of its parent and drops the manager's reference to it.
 */
package com.lansalia.huisheng.floatingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewManagerTest {

    @After
    public void tearDown() {
        // The manager is process-wide, so removing the view here keeps one left behind by a failed
        // assertion out of the next test.
        FloatingViewManager.get().remove();
    }

    @Test
    public void floatingViewMovesToTheVisibleActivityUntilRemoved() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup firstContent = first.findViewById(android.R.id.content);
        FloatingViewManager.get().attach(first);
        FloatingViewManager.get().add();
        // The view is held locally so the later checks can see it is the same object after the
        // move.
        FloatingMagnetView view = FloatingViewManager.get().getView();
        assertSame(firstContent, view.getParent());

        // The first screen stops and the next one starts: the same view moves over.
        FloatingViewManager.get().detach(first);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup secondContent = second.findViewById(android.R.id.content);
        FloatingViewManager.get().attach(second);
        assertSame(secondContent, view.getParent());
        // The move leaves the first content frame with no children, so the view is not shown in
        // two places.
        assertEquals(0, firstContent.getChildCount());
        // getInstance and get reach the same manager, and both return the view created by add.
        assertSame(view, FloatingViewManager.getInstance().getFloatingView());

        FloatingViewManager.get().remove();
        assertNull(view.getParent());
        assertNull(FloatingViewManager.get().getView());
    }
}
