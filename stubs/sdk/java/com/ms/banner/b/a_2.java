// Stand-in for Banner's click listener (com.ms.banner.listener.OnBannerClickListener), under the name
// the app uses (com.ms.banner.b.a_2): told the page data and the position clicked.
package com.ms.banner.b;

import java.util.List;

public interface a_2 {

    void a(List datas, int position);
}
