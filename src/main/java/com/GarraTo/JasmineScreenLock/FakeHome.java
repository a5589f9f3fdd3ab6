/*
 * Empty activity, enabled and then disabled around MainActivity's home-intent launch.
 */
package com.GarraTo.JasmineScreenLock;

import android.app.Activity;

public class FakeHome extends Activity {
}
