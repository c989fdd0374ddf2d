// Stand-in for Android-PickerView's OnOptionsSelectListener, under the name the app uses
// (com.bigkoo.pickerview.d.e): told the three chosen positions and the confirm view.
package com.bigkoo.pickerview.d;

import android.view.View;

public interface e {

    void a(int options1, int options2, int options3, View v);
}
