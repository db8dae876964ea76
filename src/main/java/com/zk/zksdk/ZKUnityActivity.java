/*
 * Unity player activity that keeps itself as a context once created. From that context it launches
 * MainActivity, passing a caller-supplied string under the intent extra "name".
 */
package com.zk.zksdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class ZKUnityActivity extends UnityPlayerActivity {

    /**
     * Stays null until onCreate runs, so StartActivity0 depends on onCreate having completed.
     */
    Context mContext = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

        mContext = this;
	    Log.e(MainActivity.ZKSDKTAG, "ZKUnityActivity Created");

    }
	
	public  void StartActivity0(String name)
    {
        Intent intent = new Intent(mContext, MainActivity.class); //跳转到MainActivity
        intent.putExtra("name",name);

        Log.i(MainActivity.ZKSDKTAG,"StartActivity0 : Param " + name);
        startActivity(intent); //开始进行转跳

    }
}
