/*
 * Exercises the plugin under Robolectric by watching what the framework records rather than
 * reading plugin internals. setUp builds a running activity and hands it to a fresh MainActivity
 * through SetUnityActivity before any test calls it. Launches and uninstalls are read back as the
 * activity's next started intent, and toasts are read from the recorded toast list. Apps are
 * installed with UnityHostExample.installWithLauncher, so these tests and the scripted session
 * fake installed apps the same way.
 */
package com.valririo.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class MainActivityTest
{
    private Activity m_Activity;
    private MainActivity m_Plugin;

    @Before
    public void setUp()
    {
        // setup() drives the activity through create, start and resume, so the plugin gets an
        // activity that is already running.
        m_Activity = Robolectric.buildActivity( Activity.class ).setup().get();
        m_Plugin = new MainActivity();
        m_Plugin.SetUnityActivity( m_Activity );
    }

    @Test
    public void launchAppStartsTheLauncherIntentOfAnInstalledAppAndNothingForAnAbsentOne()
    {
        UnityHostExample.installWithLauncher( m_Activity.getPackageManager(), "com.example.maps" );

        m_Plugin.LaunchApp( "com.example.maps" );

        // getNextStartedActivity removes the oldest recorded intent, so the later null check sees
        // only what the second LaunchApp started.
        Intent started = shadowOf( m_Activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_MAIN, started.getAction() );
        assertEquals( "com.example.maps", started.getComponent().getPackageName() );

        m_Plugin.LaunchApp( "com.example.none" );

        assertNull( shadowOf( m_Activity ).getNextStartedActivity() );
    }

    @Test
    public void installCheckIsTrueForAnInstalledAppAndFalseForAnAbsentOne()
    {
        UnityHostExample.installWithLauncher( m_Activity.getPackageManager(), "com.example.maps" );

        assertTrue( m_Plugin.InstallCheck( "com.example.maps" ) );
        assertFalse( m_Plugin.InstallCheck( "com.example.none" ) );
    }

    @Test
    public void unInstallStartsDeleteOnThePackage()
    {
        m_Plugin.UnInstall( "com.example.chat" );

        Intent started = shadowOf( m_Activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_DELETE, started.getAction() );
        assertEquals( Uri.parse( "package:com.example.chat" ), started.getData() );
    }

    @Test
    @Config( qualifiers = "fr-rFR" )
    public void getLocaleReturnsTheCountryOfTheDevice()
    {
        assertEquals( "FR", m_Plugin.GetLocale() );
    }

    @Test
    public void toastMessageFromTheGameThreadShowsEachMessage() throws InterruptedException
    {
        // The calls come from a separate thread, as a game script's calls do, and join ensures
        // both have returned before the main looper runs.
        Thread gameThread = new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                m_Plugin.ToastMessage( "one" );
                m_Plugin.ToastMessage( "two" );
            }
        } );
        gameThread.start();
        gameThread.join();
        // Idling runs whatever the plugin posted to the main looper, so toasts are counted only
        // after this step.
        shadowOf( Looper.getMainLooper() ).idle();

        assertEquals( 2, ShadowToast.shownToastCount() );
        assertTrue( ShadowToast.showedToast( "one" ) );
        assertTrue( ShadowToast.showedToast( "two" ) );
    }
}
