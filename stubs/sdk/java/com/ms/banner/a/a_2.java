// Stand-in for Banner's page holder (com.ms.banner.holder.BannerViewHolder), under the name the app
// uses (com.ms.banner.a.a_2): makes the view of one page from its data.
package com.ms.banner.a;

import android.content.Context;
import android.view.View;

public interface a_2<T> {

    View a(Context context, int position, T data);
}
