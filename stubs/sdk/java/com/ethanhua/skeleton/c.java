// Stand-in for Skeleton, under the name most of the app uses (com.ethanhua.skeleton.c): a(list) is
// Skeleton.bind(list).
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class c {

    public static RecyclerViewSkeletonScreen.Builder a(RecyclerView recyclerView) {
        return Skeleton.bind(recyclerView);
    }
}
