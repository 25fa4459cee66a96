// Stand-in for the maker's COUI library pop-list types (shrunk name y_2): the click-with-touch-point listener c_2.
package com.coui.appcompat.poplist;

import android.view.View;

public class y_2 {
    public interface c_2 {
        void i(View view, int x, int y);
    }
}
