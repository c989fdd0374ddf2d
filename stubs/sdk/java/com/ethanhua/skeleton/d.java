// Stand-in for Skeleton's SkeletonScreen, under the name the app uses (com.ethanhua.skeleton.d).
package com.ethanhua.skeleton;

public interface d {

    /** hide(): takes the placeholders away and gives the list its own adapter back. */
    void b();
}
