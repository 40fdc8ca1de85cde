/*
 * Runnable that, when run, takes the given CardIOActivity out of full-screen mode and starts
 * DataEntryActivity for result with request code 10. It passes either the activity's scan result
 * or a manual-entry flag, together with all of the activity's own intent extras.
 */
package io.card.payment;

import android.content.Intent;
import android.view.WindowManager;

final class c
    implements Runnable
{

    c(CardIOActivity cardioactivity, Intent intent)
    {
        activity = cardioactivity;
        requestIntent = intent;
    }

    public final void run()
    {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Intent intent = new Intent(activity, DataEntryActivity.class);
        q.a(requestIntent, intent, activity.e);
        if(activity.e != null)
        {
            activity.e.c();
            if(CardIOActivity.a != null && !CardIOActivity.a.isRecycled())
                CardIOActivity.a.recycle();
            CardIOActivity.a = activity.e.b();
        }
        // Exactly one of the two extras is set: the scan result when present, otherwise the
        // manual-entry flag.
        if(activity.h != null)
        {
            intent.putExtra("io.card.payment.scanResult", activity.h);
            CardIOActivity.access$800(activity, null);
        } else
        {
            intent.putExtra("io.card.payment.manualEntryScanResult", true);
        }
        // Added after the extras above, so a same-named key in the launching intent overwrites
        // them.
        intent.putExtras(activity.getIntent());
        // The data-entry screen stays out of the back stack and the recents list, and opens
        // without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 10);
    }

    private CardIOActivity activity;
    private Intent requestIntent;
}
