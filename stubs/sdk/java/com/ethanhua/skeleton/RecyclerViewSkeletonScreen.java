// Stand-in for Skeleton's RecyclerViewSkeletonScreen (com.ethanhua.skeleton.RecyclerViewSkeletonScreen):
// while shown, the list holds a number of placeholder rows of one layout, with a moving shine over them.
package com.ethanhua.skeleton;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerViewSkeletonScreen implements d {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final RecyclerView.Adapter skeletonAdapter;
    private final boolean frozen;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        frozen = builder.frozen;
        skeletonAdapter = new SkeletonAdapter(builder.itemCount, builder.layoutRes, builder.shimmer,
                ContextCompat.getColor(recyclerView.getContext(), builder.colorRes), builder.angle, builder.duration);
    }

    private void show() {
        recyclerView.setAdapter(skeletonAdapter);
        if (frozen) {
            recyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void b() {
        recyclerView.setLayoutFrozen(false);
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private boolean shimmer = true;
        private int angle = 20;
        /**
         * Defaults to white, while the library defaults to its own shimmer colour resource.
         */
        private int colorRes = android.R.color.white;
        private boolean frozen = true;
        private int duration = 1000;
        private int itemCount = 10;
        /**
         * There is no default layout: left at 0, inflating it throws Resources.NotFoundException,
         * while the library falls back to its own default skeleton row.
         */
        private int layoutRes;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** adapter: the list's own adapter, given back on hide. */
        public Builder a(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        /** shimmer */
        public Builder a(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** angle of the shine, in degrees */
        public Builder d(int angle) {
            this.angle = angle;
            return this;
        }

        /** color of the shine, a colour resource */
        public Builder c(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** frozen: the list cannot be scrolled while the placeholders show */
        public Builder b(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        /** duration of one pass of the shine, in milliseconds */
        public Builder b(int duration) {
            this.duration = duration;
            return this;
        }

        /** count of placeholder rows */
        public Builder a(int count) {
            this.itemCount = count;
            return this;
        }

        /** load: the placeholder row's layout */
        public Builder e(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** show */
        public d a() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int itemCount;
        private final int layoutRes;
        private final boolean shimmer;
        private final int color;
        private final int angle;
        private final int duration;

        SkeletonAdapter(int itemCount, int layoutRes, boolean shimmer, int color, int angle, int duration) {
            this.itemCount = itemCount;
            this.layoutRes = layoutRes;
            this.shimmer = shimmer;
            this.color = color;
            this.angle = angle;
            this.duration = duration;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            if (shimmer) {
                ShimmerFrame frame = new ShimmerFrame(parent.getContext(), color, angle, duration);
                frame.setLayoutParams(item.getLayoutParams());
                frame.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                item = frame;
            }
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }
    }
}
