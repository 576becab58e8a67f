/*
 * Wraps a stored host Activity to launch, check for, or uninstall packages, read the locale
 * country and show toasts; SetUnityActivity must be called first, since every other method
 * dereferences that Activity.
 */
package com.valririo.androidplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class MainActivity
{
    public Activity m_UnityActivity = null;
    public String m_strMessage = null;

    public void SetUnityActivity( Activity unityActivity )
    {
        m_UnityActivity = unityActivity;
    }

    public void LaunchApp( String packageName )
    {
        // The lookup yields null when no launchable entry exists, so nothing starts then.
        Intent intent = m_UnityActivity.getPackageManager().getLaunchIntentForPackage( packageName );
		if( intent != null )
			m_UnityActivity.startActivity( intent );
    }
	
	public boolean InstallCheck( String packageName )
    {
        Intent intent = m_UnityActivity.getPackageManager().getLaunchIntentForPackage( packageName );
		if( intent == null )
			return false;
		else
			return true;
    }
	
	public void UnInstall( String packageName )
	{
		// For example, "com.example.app" becomes "package:com.example.app" for the system
		// uninstall prompt.
		Uri packageUri = Uri.parse("package:"+packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		m_UnityActivity.startActivity( intent );
	}
	
	public String GetLocale()
	{
        // Returns only the country code, such as "US" for en_US.
        return m_UnityActivity.getResources().getConfiguration().locale.getCountry();
    }

    public void ToastMessage( final String strMessage )
    {
        m_strMessage = strMessage;

        // Toasts must be shown on the UI thread, so the call is posted there.
        m_UnityActivity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText( m_UnityActivity, strMessage, Toast.LENGTH_SHORT ).show();
            }   
        } );
    }
}
