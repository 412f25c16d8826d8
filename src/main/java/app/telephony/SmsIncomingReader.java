/*
 * Lists incoming SMS messages newer than a given time, run as a coroutine body. create copies the
 * limit, start time and activity onto a new continuation, invoke runs that copy, and invokeSuspend
 * queries the SMS provider without suspending. Each result is a map with the sender under "number"
 * and the message time under "date", oldest first.
 */
package app.telephony;

import android.database.Cursor;
import android.provider.Telephony;

import com.peldenex.peldenex_proto.MainActivity;

import java.util.ArrayList;

import android.util.Log;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SmsIncomingReader extends SuspendLambda implements Function1<Object, Object> {
    public final int $limit;
    public final long $sinceMillis;
    public final MainActivity this$0;

    public SmsIncomingReader(int limit, long sinceMillis, MainActivity mainActivity, Continuation continuation) {
        super(1, continuation);
        this.this$0 = mainActivity;
        this.$sinceMillis = sinceMillis;
        this.$limit = limit;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        MainActivity mainActivity = this.this$0;
        long sinceMillis = this.$sinceMillis;
        int limit = this.$limit;
        SmsIncomingReader smsIncomingReader = new SmsIncomingReader(limit, sinceMillis, mainActivity, continuation);
        return smsIncomingReader;
    }

    @Override
    public final Object invoke(Object input) {
        return ((SmsIncomingReader) create((Continuation) input)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure the coroutine was resumed with.
        kotlin.ResultKt.throwOnFailure(result);
        long sinceMillis = this.$sinceMillis;
        int limit = this.$limit;
        MainActivity mainActivity = this.this$0;
        ArrayList arrayList = new ArrayList();
        // Without SMS read permission the provider is not queried and the empty list is returned.
        if (mainActivity.checkSelfPermission("android.permission.READ_SMS") == 0) {
            Cursor cursor = null;
            try {
                // Incoming messages (type 1) newer than the given time, oldest first
                cursor = mainActivity.getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{"address", "date"}, "date > ? AND type = ?", new String[]{String.valueOf(sinceMillis), "1"}, "date ASC LIMIT " + limit);
            } catch (Exception e) {
                // A failed query is logged and leaves the cursor null, which gives an empty
                // result.
                Log.w("PeldeNex", "sms incomingSince failed: " + e.getMessage());
            }
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex("address");
                    int columnIndex2 = cursor.getColumnIndex("date");
                    while (cursor.moveToNext()) {
                        String strString = "";
                        // A missing address column or a null address becomes an empty string, and
                        // a missing date column gives 0.
                        if (columnIndex >= 0) {
                            String string = cursor.getString(columnIndex);
                            if (string != null) {
                                strString = string;
                            }
                        }
                        arrayList.add(MapsKt.mapOf(new Pair("number", strString), new Pair("date", columnIndex2 >= 0 ? Long.valueOf(cursor.getLong(columnIndex2)) : 0L)));
                    }
                } catch (Throwable th) {
                    // Errors while reading close the cursor and propagate to the caller, because
                    // this block sits outside the query's handler.
                    kotlin.io.CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
            }
        }
        return arrayList;
    }
}
