package com.welvalin.o2a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

/**
 * Autocomplete field whose items are maps holding the text under "description".
 */
public class CustomAutocompleteText1 extends AutoCompleteTextView {

	public CustomAutocompleteText1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	// to populate the text box with the string
	// used while clicking from the field list
	protected CharSequence convertSelectionToString(Object selectedItem) {
		// Picking an item puts its "description" value into the box.
		return ((HashMap<String, String>) selectedItem).get("description");
	}
}
