// Stand-in for the maker's COUI library preference dialog fragment (shrunk name e_2): a dialog fragment.
package com.coui.appcompat.preference;

import androidx.fragment.app.DialogFragment;

public class e_2 extends DialogFragment {
}
