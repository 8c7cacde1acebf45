/*
 * Adds nothing to UnityPlayerNativeActivity and only exposes it under this class name.
 */
package com.beldelin.www.mobdig;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
