/*
 * Runs a scripted session against the plugin, driven entirely by system properties. Locale
 * qualifiers are applied first, then an activity is built, each comma-separated app is installed
 * with a launcher, and the activity is handed to one plugin instance. Each semicolon-separated
 * call is invoked by reflection on its own thread, and then the main looper is idled. The returned
 * value, every intent the activity started and any new toast are printed for each call, in order.
 */
package com.valririo.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the Unity game, which is the plugin's host and is not part of this project: it sets up
 * the device under Robolectric, hands the game's activity to the plugin and makes the calls that a
 * game's C# script makes through AndroidJavaObject.Call, from a game thread of its own.
 * Inputs: -Dlocale=fr-rFR -Dapps=com.example.maps,com.example.chat -Dcalls="InstallCheck com.example.maps; GetLocale"
 */
@RunWith( RobolectricTestRunner.class )
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        String locale = System.getProperty( "locale", "" );
        // An empty value leaves the default configuration, and setting the qualifiers before
        // buildActivity means the activity is created with them.
        if( !locale.isEmpty() )
            RuntimeEnvironment.setQualifiers( locale );
        Activity unityActivity = Robolectric.buildActivity( Activity.class ).setup().get();

        PackageManager packageManager = unityActivity.getPackageManager();
        // An unset property splits into one empty string, which the trim check skips, and "a, b"
        // installs "a" and "b".
        for( String app : System.getProperty( "apps", "" ).split( "," ) )
        {
            if( !app.trim().isEmpty() )
                installWithLauncher( packageManager, app.trim() );
        }

        final MainActivity plugin = new MainActivity();
        plugin.SetUnityActivity( unityActivity );

        for( String call : System.getProperty( "calls", "" ).split( ";" ) )
        {
            if( call.trim().isEmpty() )
                continue;
            // A limit of 2 keeps everything after the first whitespace as one argument, so
            // "UnInstall com.example.chat" becomes the name "UnInstall" and the argument
            // "com.example.chat".
            final String[] parts = call.trim().split( "\\s+", 2 );
            // The one-element array lets the anonymous runnable hand back its result, and join
            // makes that write visible before it is printed.
            final Object[] outcome = new Object[1];
            Thread gameThread = new Thread( new Runnable()
            {
                @Override
                public void run()
                {
                    outcome[0] = callByName( plugin, parts );
                }
            } );
            // The count is taken before the call, so only a toast shown by this call is reported.
            int toastsBefore = ShadowToast.shownToastCount();
            gameThread.start();
            gameThread.join();
            shadowOf( Looper.getMainLooper() ).idle();

            System.out.println( call.trim() + " -> " + outcome[0] );
            Intent started;
            // Draining every started intent here keeps this call's intents out of the next call's
            // report.
            while( ( started = shadowOf( unityActivity ).getNextStartedActivity() ) != null )
                System.out.println( "  started: action=" + started.getAction() + " package=" + started.getPackage()
                        + " data=" + started.getData() );
            // Only the latest toast's text is printed, so when one call shows two toasts only the
            // second appears.
            if( ShadowToast.shownToastCount() > toastsBefore )
                System.out.println( "  toast: " + ShadowToast.getTextOfLatestToast() );
        }
    }

    /** Installs an app on the stand-in device, with a launcher activity, as the phone's other apps are. */
    static void installWithLauncher( PackageManager packageManager, String packageName )
    {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf( packageManager ).installPackage( info );
        // The launcher is named from the package, so "com.example.maps" gets
        // "com.example.maps.Main", and its MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for the app.
        ComponentName launcher = new ComponentName( packageName, packageName + ".Main" );
        IntentFilter filter = new IntentFilter( Intent.ACTION_MAIN );
        filter.addCategory( Intent.CATEGORY_LAUNCHER );
        shadowOf( packageManager ).addActivityIfNotPresent( launcher );
        shadowOf( packageManager ).addIntentFilterForActivity( launcher, filter );
    }

    private static Object callByName( MainActivity plugin, String[] parts )
    {
        try
        {
            // A bare name looks up a public method with no parameters, and anything else looks up
            // one taking a single String.
            if( parts.length == 1 )
                return plugin.getClass().getMethod( parts[0] ).invoke( plugin );
            Method method = plugin.getClass().getMethod( parts[0], String.class );
            return method.invoke( plugin, parts[1] );
        }
        catch( InvocationTargetException e )
        {
            // The plugin method's own exception arrives wrapped, so its cause is reported instead
            // of the wrapper.
            return "threw " + e.getCause();
        }
        catch( ReflectiveOperationException e )
        {
            // A missing method or an argument count that matches no overload is reported here
            // instead of ending the session.
            return "threw " + e;
        }
    }
}
