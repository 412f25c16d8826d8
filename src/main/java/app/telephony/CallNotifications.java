/*
 * Builds the ongoing-call notification from CallManager's primary call. It makes sure the current
 * channel exists and resolves text in the locale stored in Flutter preferences. Title, status text
 * and buttons are chosen from the call state. Answer, reject and hang-up buttons are broadcast
 * PendingIntents to CallActionReceiver carrying the number, and tapping the body opens
 * CallActivity. On API 36 and later the result is rebuilt through reflection and flagged for
 * promotion, and the unpromoted notification is returned if any step fails.
 */
package app.telephony;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telecom.Call;
import android.util.Log;

import app.callutil.VoicemailHelper;

import com.peldenex.peldenex_proto.CallActionReceiver;
import com.peldenex.peldenex_proto.CallActivity;
import com.peldenex.peldenex_proto.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class CallNotifications {
  /** Channel ids of earlier versions, deleted before the current channel is set up. */
  public static final List legacyChannelIds = kotlin.collections.CollectionsKt.listOf(new String[] { "ongoing_call", "call_ongoing_v2" });

  /**
   * Flags 201326592 are FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. A later request with the same code
   * reuses the PendingIntent with the new number extra. Callers give each action its own code: 11,
   * 12 and 13.
   */
  public static PendingIntent createActionPendingIntent(Context context, String action, String number, int requestCode) {
    Intent intent = new Intent(context, CallActionReceiver.class).setAction(action).putExtra("number", number);
    PendingIntent broadcast = PendingIntent.getBroadcast(context, requestCode, intent, 201326592);
    return broadcast;
  }

  public static Notification buildCallNotification(Context context) {
    NotificationManager nm = (NotificationManager) context.getSystemService(NotificationManager.class);
    if (nm != null) {
      Iterator it = legacyChannelIds.iterator();
      while (it.hasNext()) {
        nm.deleteNotificationChannel((String) it.next());
      }
      // The channel is created only once, so its name and description keep the locale that was
      // active then, and later locale changes do not rename it. Importance 3 is
      // IMPORTANCE_DEFAULT, with sound and vibration turned off.
      if (nm.getNotificationChannel("call_ongoing_v3") == null) {
        String localeTag = context.getSharedPreferences("FlutterSharedPreferences", 0)
            .getString("flutter.app_locale", null);
        // A null or blank stored tag keeps the device locale; otherwise the whole tag is passed as
        // the Locale language.
        Locale locale = localeTag != null && !kotlin.text.StringsKt.isBlank(localeTag) ? new Locale(localeTag) : null;
        Context channelContext;
        if (locale == null) {
          channelContext = context;
        } else {
          Configuration configuration = new Configuration(context.getResources().getConfiguration());
          configuration.setLocale(locale);
          channelContext = context.createConfigurationContext(configuration);
        }
        String string = channelContext.getString(R.string.call_ongoing_channel_name);
        NotificationChannel channel = new NotificationChannel("call_ongoing_v3", string, 3);
        String string2 = channelContext.getString(R.string.call_ongoing_channel_desc);
        channel.setDescription(string2);
        channel.setShowBadge(false);
        channel.setSound(null, null);
        channel.enableVibration(false);
        nm.createNotificationChannel(channel);
      }
    }
    // The locale is resolved again for the notification text, which is rebuilt on every call,
    // unlike the channel name.
    String localeTag = context.getSharedPreferences("FlutterSharedPreferences", 0)
        .getString("flutter.app_locale", null);
    Locale locale = localeTag != null && !kotlin.text.StringsKt.isBlank(localeTag) ? new Locale(localeTag) : null;
    Context localizedContext = context;
    if (locale != null) {
      Configuration configuration = new Configuration(context.getResources().getConfiguration());
      configuration.setLocale(locale);
      localizedContext = context.createConfigurationContext(configuration);
    }
    // How the codes are handled here: 2 is ringing and gets answer and decline buttons, 4 and 3
    // can show a chronometer, and 1 and 9 share the dialing label.
    int state = CallManager.getPrimaryState();
    String primaryNumber = CallManager.getPrimaryNumber();
    CallInfo callInfo = kotlin.text.StringsKt.isBlank(primaryNumber) ? null : VoicemailHelper.lookupContactCard(context, primaryNumber);
    // The title falls back in order: an identified contact with a non-blank name, then the raw
    // number, then the generic fallback string.
    String currentName = (callInfo == null || !callInfo.getIdentified() || kotlin.text.StringsKt.isBlank(callInfo.getName())) ? (!kotlin.text.StringsKt.isBlank(primaryNumber) ? primaryNumber : localizedContext.getString(R.string.call_ongoing_title_fallback)) : callInfo.getName();
    boolean isRinging = state == 2;
    boolean showChrono = state == 4 || state == 3;
    String voicemailLabel;
    if (CallManager.hasConference()) {
      voicemailLabel = localizedContext.getString(R.string.call_status_conference);
    } else if (state == 2) {
      voicemailLabel = localizedContext.getString(R.string.call_status_incoming);
    } else if (state == 1 || state == 9) {
      voicemailLabel = localizedContext.getString(R.string.call_status_dialing);
    } else if (state == 4) {
      voicemailLabel = localizedContext.getString(R.string.call_status_active);
    } else if (state == 3) {
      voicemailLabel = localizedContext.getString(R.string.call_status_holding);
    } else {
      voicemailLabel = localizedContext.getString(R.string.call_status_default);
    }
    String callWaitingSuffix;
    // A second ringing call takes precedence over a held one, and only one suffix is shown. The
    // text reads status · suffix · tap-to-return, or status · tap-to-return when there is neither.
    if (CallManager.getOtherRingingCall() != null) {
      String str = localizedContext.getString(R.string.call_status_second_incoming);
      callWaitingSuffix = " · " + str;
    } else if (CallManager.getHeldCall() == null) {
      callWaitingSuffix = "";
    } else {
      String str = localizedContext.getString(R.string.call_status_one_held);
      callWaitingSuffix = " · " + str;
    }
    // 268435456 is FLAG_ACTIVITY_NEW_TASK. The number extra is added only when it is not blank.
    Intent openIntent = new Intent(context, CallActivity.class).addFlags(268435456);
    if (!kotlin.text.StringsKt.isBlank(primaryNumber)) {
      openIntent.putExtra("number", primaryNumber);
    }
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent, 201326592);
    Notification.Builder builder = new Notification.Builder(context, "call_ongoing_v3");
    builder.setSmallIcon(R.drawable.ic_stat_call);
    builder.setContentTitle(currentName);
    builder.setContentText(voicemailLabel + callWaitingSuffix + " · " + localizedContext.getString(R.string.call_ongoing_tap_return));
    builder.setCategory(Notification.CATEGORY_CALL);
    builder.setOngoing(true);
    builder.setOnlyAlertOnce(true);
    builder.setContentIntent(contentIntent);
    // The fallback equals the preference default: 4286340351 − 2^32 = -8626945. The stored long is
    // truncated to a 32-bit ARGB int, and any read error, such as a value of another type, keeps
    // the fallback.
    int accentColor = -8626945;
    try {
      SharedPreferences prefs = context.getSharedPreferences("FlutterSharedPreferences", 0);
      accentColor = (int) prefs.getLong("flutter.accent_argb", 4286340351L);
    } catch (Exception unused) {
    }
    builder.setColor(accentColor);
    builder.setColorized(true);
    Call.Details details;
    Call primaryCall = CallManager.getPrimaryCall();
    long time = primaryCall != null && (details = primaryCall.getDetails()) != null ? details.getConnectTimeMillis() : 0L;
    // The chronometer runs only for states 4 or 3 with a positive connect time, which is 0 when
    // there is no primary call or no details. Otherwise no timestamp is shown.
    if (!showChrono || time <= 0) {
      builder.setShowWhen(false);
    } else {
      builder.setUsesChronometer(true);
      builder.setWhen(time);
      builder.setShowWhen(true);
    }
    Person callPerson = new Person.Builder().setName(currentName).setIcon(null).setUri(null).setKey(null)
        .setBot(false).setImportant(true).build();
    Notification.CallStyle callStyle;
    // A ringing call gets decline (12) and answer (11) actions; every other state gets a single
    // hang-up action (13).
    if (isRinging) {
      PendingIntent declinePi = createActionPendingIntent(context, "com.peldenex.peldenex_proto.REJECT", primaryNumber, 12);
      PendingIntent answerPi = createActionPendingIntent(context, "com.peldenex.peldenex_proto.ANSWER", primaryNumber, 11);
      callStyle = Notification.CallStyle.forIncomingCall(callPerson, declinePi, answerPi);
    } else {
      PendingIntent hangupPi = createActionPendingIntent(context, "com.peldenex.peldenex_proto.HANGUP", primaryNumber, 13);
      callStyle = Notification.CallStyle.forOngoingCall(callPerson, hangupPi);
    }
    builder.setStyle(callStyle);
    Notification notification = builder.build();
    // Android 16+: ask for promotion of the ongoing call notification to a Live Update
    if (Build.VERSION.SDK_INT >= 36) {
      try {
        // recoverBuilder rebuilds a builder from the finished notification so the extra settings
        // can be applied on top of it.
        Notification.Builder sysBuilder = Notification.Builder.recoverBuilder(context, notification);
        if (isRinging) {
          // Called by reflection, so a missing method throws into the catch below and the plain
          // notification is returned. The short text is the first 12 characters of the title.
          Notification.Builder.class.getMethod("setShortCriticalText", String.class).invoke(sysBuilder, kotlin.text.StringsKt.take(currentName, 12));
        }
        Notification promoted = sysBuilder.build();
        promoted.flags |= 262144;
        NotificationManager nm2 = (NotificationManager) context.getSystemService(NotificationManager.class);
        // canPost, perm and promotable are only logged for diagnosis. The promoted notification is
        // returned whatever they report.
        Boolean canPost = nm2 != null ? (Boolean) NotificationManager.class.getMethod("canPostPromotedNotifications").invoke(nm2) : null;
        int perm = context.checkSelfPermission("android.permission.POST_PROMOTED_NOTIFICATIONS");
        boolean promotable = (Boolean) Notification.class.getMethod("hasPromotableCharacteristics").invoke(promoted);
        String hex = Integer.toHexString(promoted.flags);
        Log.i("PhoneCRMcall", "liveupdate: canPost=" + canPost + " perm=" + perm + " promotable=" + promotable + " flags=0x" + hex);
        return promoted;
      } catch (Throwable t) {
        Log.w("PhoneCRMcall", "liveupdate promotion failed", t);
        return notification;
      }
    }
    return notification;
  }
}
