package io.card.payment;

import android.content.Intent;

final class c
    implements Runnable
{

    c(CardIOActivity cardioactivity, Intent intent)
    {
        b = cardioactivity;
        a = intent;
    }

    public final void run()
    {
        String s = CardIOActivity.c;
        b.getWindow().clearFlags(1024);
        b.getWindow().addFlags(512);
        Intent intent = new Intent(b, DataEntryActivity.class);
        q.a(a, intent, b.e);
        if(b.e != null)
        {
            b.e.c();
            if(CardIOActivity.a != null && !CardIOActivity.a.isRecycled())
                CardIOActivity.a.recycle();
            CardIOActivity.a = b.e.b();
        }
        if(b.h != null)
        {
            intent.putExtra("io.card.payment.scanResult", b.h);
            CardIOActivity.access$800(b, null);
        } else
        {
            intent.putExtra("io.card.payment.manualEntryScanResult", true);
        }
        intent.putExtras(b.getIntent());
        intent.addFlags(0x40810000);
        b.startActivityForResult(intent, 10);
    }

    private CardIOActivity b;
    private Intent a;
}
