/*
 * Creates one calendar event from captured values, run as a coroutine body. create copies the
 * activity, calendar id, title, description and time range onto a new continuation, invoke runs
 * that copy, and invokeSuspend performs the insert without suspending. It returns the new event's
 * id, taken from the inserted row's URI, or null when the insert yields nothing or throws.
 */
package app.telephony;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;

import com.peldenex.peldenex_proto.MainActivity;

import java.util.TimeZone;

import android.util.Log;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class CalendarEventInserter extends SuspendLambda implements Function1<Object, Object> {
    public final long $calendarId;
    public final String $description;
    public final long $endMillis;
    public final long $startMillis;
    public final String $title;
    public final MainActivity this$0;

    public CalendarEventInserter(MainActivity mainActivity, long calendarId, String title, String description, long startMillis, long endMillis, Continuation continuation) {
        super(1, continuation);
        this.this$0 = mainActivity;
        this.$calendarId = calendarId;
        this.$title = title;
        this.$description = description;
        this.$startMillis = startMillis;
        this.$endMillis = endMillis;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        MainActivity mainActivity = this.this$0;
        long calendarId = this.$calendarId;
        String title = this.$title;
        String description = this.$description;
        long startMillis = this.$startMillis;
        long endMillis = this.$endMillis;
        CalendarEventInserter calendarEventInserter = new CalendarEventInserter(mainActivity, calendarId, title, description, startMillis, endMillis, continuation);
        return calendarEventInserter;
    }

    @Override
    public final Object invoke(Object input) {
        // Builds a copy on the given continuation and runs it at once with Unit.
        return ((CalendarEventInserter) create((Continuation) input)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure the coroutine was resumed with, before the provider is touched.
        kotlin.ResultKt.throwOnFailure(result);
        long calendarId = this.$calendarId;
        String title = this.$title;
        String description = this.$description;
        long startMillis = this.$startMillis;
        long endMillis = this.$endMillis;
        MainActivity mainActivity = this.this$0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("calendar_id", Long.valueOf(calendarId));
            contentValues.put("title", title);
            contentValues.put("description", description);
            contentValues.put("dtstart", Long.valueOf(startMillis));
            contentValues.put("dtend", Long.valueOf(endMillis));
            // The event takes the device's default time zone id as it is at the moment of
            // insertion.
            contentValues.put("eventTimezone", TimeZone.getDefault().getID());
            // The event color is the activity's accent color value.
            contentValues.put("eventColor", Integer.valueOf(mainActivity.accentColor));
            // Availability 0 marks the event as busy. The busy query skips only availability 1, so
            // events inserted here show up there as blocked time.
            contentValues.put("availability", Integer.valueOf(0));
            Uri uriInsert = mainActivity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, contentValues);
            if (uriInsert != null) {
                // The id is the last path segment, so a returned URI ending in 42 gives the string
                // "42".
                return uriInsert.getLastPathSegment();
            }
            return null;
        } catch (Exception e) {
            Log.w("PeldeNex", "insertCalendarEntry failed: " + e.getMessage());
            return null;
        }
    }
}
