/*
 * Deletes a range from editable text; start and end follow the rules of Editable.delete.
 */
package com.quanenix.info.util;

import android.text.Editable;

public class StringHelper {
	public static void deleteEditableString(Editable editable, int start, int end) {
		editable.delete(start, end);
	}
}
