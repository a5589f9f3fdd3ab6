/*
 * Shows a short toast with the given text in the given context.
 */
package com.GarraTo.JasmineScreenLock;

import android.content.Context;
import android.widget.Toast;

public class Common {

    public void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
