// Stand-in for Unity's UnityPlayerActivity (the Unity engine is not here): a plain Activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("UnityPlayerActivity", "onCreate " + getClass().getName());
    }
}
