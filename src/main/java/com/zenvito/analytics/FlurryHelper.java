/*
 * Sends Flurry events as small transactions held in static state. Init configures the agent with
 * logging, crash capture and a session timeout. Each begin method stores the event name and a
 * fresh argument map and sets exactly one of the three mode flags. addParameter fills the map only
 * while a transaction is open. commitEvent then logs a plain event, starts a timed event or ends
 * one, depending on that flag, and closes the transaction.
 */
package com.zenvito.analytics;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.HashMap;

public class FlurryHelper
{
    /**
     * 60000 ms times 5 gives 300000 ms, which is five minutes of background time before the
     * session ends.
     */
    private final static int FIVE_MINUTES = 60000 * 5;

    private static boolean m_transactionBegin = false;
    private static boolean m_simpleEvent = false;
    private static boolean m_startTimedEvent = false;
    private static boolean m_endTimedEvent = false;
    private static HashMap<String, String> m_arguments;
    private static String m_identifier;

    public static void Init(Activity activity, String key)
    {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withListener(new FlurryListener(activity))
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(FIVE_MINUTES)
                .withLogLevel(Log.VERBOSE)
                .build(activity, key);

        // Only the flags are reset here; the name and map from an earlier transaction are left as
        // they were.
        m_transactionBegin = false;
        m_simpleEvent = false;
        m_startTimedEvent = false;
        m_endTimedEvent = false;
    }

    public static void beginEvent(String name)
    {
        m_identifier = name;
        m_arguments = new HashMap<String, String>();

        m_transactionBegin = true;
        m_simpleEvent = true;
        m_startTimedEvent = false;
        m_endTimedEvent = false;
    }

    public static void beginStartTimedEvent(String name)
    {
        m_identifier = name;
        m_arguments = new HashMap<String, String>();

        m_transactionBegin = true;
        m_simpleEvent = false;
        m_startTimedEvent = true;
        m_endTimedEvent = false;
    }

    public static void beginEndTimedEvent(String name)
    {
        m_identifier = name;
        m_arguments = new HashMap<String, String>();

        m_transactionBegin = true;
        m_simpleEvent = false;
        m_startTimedEvent = false;
        m_endTimedEvent = true;
    }

    public static void addParameter(String key, String value)
    {
        if(m_transactionBegin) {
            // A repeated key overwrites the earlier value.
            m_arguments.put(key, value);
        }
    }

    public static FlurryEventRecordStatus commitEvent()
    {
        // Committing with no open transaction returns this failure status and logs nothing.
        FlurryEventRecordStatus result = FlurryEventRecordStatus.kFlurryEventFailed;
        if(m_transactionBegin)
        {
            if(m_simpleEvent) {
                result = FlurryAgent.logEvent(m_identifier, m_arguments);
            }

            if(m_startTimedEvent) {
                result = FlurryAgent.logEvent(m_identifier, m_arguments, true);
            }

            if(m_endTimedEvent) {
                FlurryAgent.endTimedEvent(m_identifier, m_arguments);
                // Ending a timed event yields no status here, so it is reported as recorded.
                result = FlurryEventRecordStatus.kFlurryEventRecorded;
            }
        }
        // Closing the transaction makes any further commit return failed until a begin method runs
        // again.
        m_transactionBegin = false;
        return result;
    }
}
