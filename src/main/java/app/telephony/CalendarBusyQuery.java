/*
 * Reads the busy periods of the chosen calendars between two instants, run as a coroutine body.
 * create copies the captured activity, range and calendar ids onto a new continuation, invoke runs
 * that copy, and invokeSuspend does the work without suspending. It queries expanded event
 * instances in the range and keeps only timed entries that block time in one of the given
 * calendars. They are returned as a list of maps holding "start" and "end" millisecond values, at
 * most 500 of them.
 */
package app.telephony;

import android.database.Cursor;
import android.provider.CalendarContract;

import com.peldenex.peldenex_proto.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import android.util.Log;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class CalendarBusyQuery extends SuspendLambda implements Function1<Object, Object> {
    public final long $beginMillis;
    /**
     * Ids to keep. Each is compared against the calendar_id column read as a string, so only
     * String elements can ever match.
     */
    public final List $calendarIds;
    public final long $endMillis;
    public final MainActivity this$0;

    public CalendarBusyQuery(MainActivity mainActivity, long beginMillis, long endMillis, List calendarIds, Continuation continuation) {
        super(1, continuation);
        this.this$0 = mainActivity;
        this.$beginMillis = beginMillis;
        this.$endMillis = endMillis;
        this.$calendarIds = calendarIds;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        MainActivity mainActivity = this.this$0;
        long beginMillis = this.$beginMillis;
        long endMillis = this.$endMillis;
        List list = this.$calendarIds;
        CalendarBusyQuery calendarBusyQuery = new CalendarBusyQuery(mainActivity, beginMillis, endMillis, list, continuation);
        return calendarBusyQuery;
    }

    @Override
    public final Object invoke(Object input) {
        // Builds a fresh copy bound to the given continuation and runs it at once with a Unit
        // result.
        return ((CalendarBusyQuery) create((Continuation) input)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any query is made.
        kotlin.ResultKt.throwOnFailure(result);
        long beginMillis = this.$beginMillis;
        long endMillis = this.$endMillis;
        List list = this.$calendarIds;
        MainActivity mainActivity = this.this$0;
        ArrayList arrayList = new ArrayList();
        // With no ids the provider is never queried and the empty list is returned.
        if (!list.isEmpty()) {
            try {
                Cursor cursorQuery = CalendarContract.Instances.query(mainActivity.getContentResolver(), new String[]{"begin", "end", "allDay", "availability", "eventStatus", "selfAttendeeStatus", "calendar_id"}, beginMillis, endMillis);
                if (cursorQuery == null) {
                    // A null cursor yields an empty result.
                    return arrayList;
                }
                Iterable iterable = list;
                // The set turns each per-row membership test into a hash lookup and drops
                // duplicate ids.
                HashSet hashSet = new HashSet(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 12)));
                CollectionsKt.toCollection(iterable, hashSet);
                try {
                    while (cursorQuery.moveToNext()) {
                        // Reading stops after 500 kept intervals, so a dense range is truncated
                        // rather than returned in full.
                        if (arrayList.size() >= 500) {
                            break;
                        }
                        // Skip all-day, free, cancelled and declined instances
                        if (hashSet.contains(cursorQuery.getString(6))
                                && cursorQuery.getInt(2) != 1
                                && cursorQuery.getInt(3) != 1
                                && cursorQuery.getInt(4) != 2
                                && cursorQuery.getInt(5) != 2) {
                            long startMillis = cursorQuery.getLong(0);
                            long stopMillis = cursorQuery.getLong(1);
                            // Zero-length or reversed intervals are dropped, such as begin 1000
                            // with end 1000.
                            if (stopMillis > startMillis) {
                                arrayList.add(MapsKt.mapOf(new Pair("start", Long.valueOf(startMillis)), new Pair("end", Long.valueOf(stopMillis))));
                            }
                        }
                    }
                } catch (Throwable th) {
                    // On a failure while reading, the cursor is closed and the error rethrown to
                    // the outer handler, which only logs it. The intervals already collected are
                    // still returned.
                    kotlin.io.CloseableKt.closeFinally(cursorQuery, th);
                    throw th;
                }
                cursorQuery.close();
            } catch (Exception e) {
                Log.w("PeldeNex", "readCalendarBusy failed: " + e.getMessage());
            }
        }
        return arrayList;
    }
}
