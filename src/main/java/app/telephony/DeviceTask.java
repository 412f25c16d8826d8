/*
 * Runs one of seven device operations as a Kotlin suspend lambda, with taskId choosing the
 * operation and a single string argument as its input. create binds a fresh copy of the activity,
 * argument and taskId to a new continuation. invoke calls create and then invokeSuspend with Unit.
 * invokeSuspend switches on taskId, does the work in place and returns the result directly, never
 * suspending. The operations decode audio to WAV, read or delete a document, geocode an address,
 * collect contact details, load a contact photo and list call options, and most failures come back
 * as null, false or an empty map.
 */
package app.telephony;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.util.AppUtils;
import com.peldenex.peldenex_proto.MainActivity;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * SuspendLambda is given arity 1 so that a coroutine builder can start this object through invoke,
 * passing only the continuation.
 */
public final class DeviceTask extends SuspendLambda implements Function1<Object, Object> {
   /**
    * Selects the branch of invokeSuspend: 0 decodes audio, 1 reads a document, 2 deletes one, 3
    * geocodes, 4 collects contact details and 5 loads a photo; any other value lists call options.
    */
   public final int taskId;
   /**
    * Holds the file path for task 0, the name passed to the document root for tasks 1 and 2, the
    * address text for task 3, the contact id for task 4 and the phone number for task 5; otherwise
    * it is handed to ContactMatcher.findCallOptions.
    */
   public final String argument;
   public final MainActivity activity;

   public DeviceTask(MainActivity activity, String argument, Continuation continuation, int taskId) {
      // The arity of 1 must match the single continuation parameter that invoke receives.
      super(1, continuation);
      this.taskId = taskId;
      this.activity = activity;
      this.argument = argument;
   }

   @Override
   public final Continuation create(Continuation continuation) {
      // Every branch copies the same activity and argument, so a copy differs only in its
      // continuation; ids 0 to 5 are kept, and any other id, for example 9, becomes 6, which still
      // reaches the default branch of invokeSuspend.
      switch (taskId) {
         case 0:
            return new DeviceTask(this.activity, this.argument, continuation, 0);
         case 1:
            return new DeviceTask(this.activity, this.argument, continuation, 1);
         case 2:
            return new DeviceTask(this.activity, this.argument, continuation, 2);
         case 3:
            return new DeviceTask(this.activity, this.argument, continuation, 3);
         case 4:
            return new DeviceTask(this.activity, this.argument, continuation, 4);
         case 5:
            return new DeviceTask(this.activity, this.argument, continuation, 5);
         default:
            return new DeviceTask(this.activity, this.argument, continuation, 6);
      }
   }

   @Override
   public final Object invoke(Object continuation) {
      // Each branch does the same thing: it runs a fresh instance from create, so this object's
      // own coroutine state is never reused, and it passes Unit as the starting result.
      switch (taskId) {
         case 0:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 1:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 2:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 3:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 4:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         case 5:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
         default:
            return ((DeviceTask)this.create((Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Every case first calls throwOnFailure, so a failed result handed in is rethrown before any
      // work starts.
      String argument = this.argument;
      MainActivity activity = this.activity;
      switch (taskId) {
         case 0: {
            // Decodes the audio file at the given path to 16 kHz mono PCM and stores it as WAV
            ResultKt.throwOnFailure(result);
            // The storage is created before the path check but is used only to write the finished
            // WAV data.
            AppStorage storage = new AppStorage((Context)activity);
            Object wav = null;
            // An empty path or a file that does not exist skips decoding, and null is returned.
            if (argument.length() != 0 && new File(argument).exists()) {
               MediaExtractor extractor = new MediaExtractor();
               MediaCodec codec = null;
               try {
                  extractor.setDataSource(argument);
                  int trackCount = extractor.getTrackCount();
                  MediaFormat format = null;
                  // Only the first track whose mime type starts with "audio/" (matched with case)
                  // is selected, and later tracks are ignored.
                  for (int track = 0; track < trackCount; track++) {
                     MediaFormat candidate = extractor.getTrackFormat(track);
                     String candidateMime = candidate.getString("mime");
                     if (candidateMime != null && StringsKt.startsWith(candidateMime, "audio/", false)) {
                        extractor.selectTrack(track);
                        format = candidate;
                        break;
                     }
                  }

                  // These returns happen inside the try, so the finally block still releases the
                  // extractor; codec is still null at this point.
                  if (format == null) {
                     return null;
                  }

                  String mime = format.getString("mime");
                  if (mime == null) {
                     return null;
                  }

                  // getInteger throws when the key is absent, and the catch below then leaves wav
                  // as null.
                  int sampleRate = format.getInteger("sample-rate");
                  int channelCount;
                  if (format.containsKey("channel-count")) {
                     channelCount = format.getInteger("channel-count");
                  } else {
                     // A track with no channel count is treated as mono.
                     channelCount = 1;
                  }

                  // Ask the decoder for 16-bit PCM output
                  format.setInteger("pcm-encoding", 2);
                  codec = MediaCodec.createDecoderByType(mime);
                  codec.configure(format, null, null, 0);
                  codec.start();
                  ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                  MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                  boolean outputDone = false;
                  boolean inputDone = false;

                  // Each pass offers at most one input buffer and drains at most one output
                  // buffer, with 10000 µs timeouts, until an output buffer carries the
                  // end-of-stream flag.
                  while (!outputDone) {
                     if (!inputDone) {
                        int inputIndex = codec.dequeueInputBuffer(10000L);
                        if (inputIndex >= 0) {
                           ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                           // A missing input buffer is handled like the end of the data: an empty
                           // buffer flagged end-of-stream is queued.
                           int sampleSize = inputBuffer != null ? extractor.readSampleData(inputBuffer, 0) : -1;
                           if (sampleSize >= 0) {
                              codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                              extractor.advance();
                           } else {
                              // After this, inputDone stops further reads, but output keeps
                              // draining until the decoder echoes the flag.
                              codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                              inputDone = true;
                           }
                        }
                     }

                     int outputIndex = codec.dequeueOutputBuffer(info, 10000L);
                     if (outputIndex >= 0) {
                        if (info.size > 0) {
                           ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                           if (outputBuffer != null) {
                              ((Buffer)outputBuffer).position(info.offset);
                              ((Buffer)outputBuffer).limit(info.offset + info.size);
                              // Position and limit were narrowed to the valid region first, so the
                              // little-endian short view covers only the decoded bytes of this
                              // buffer.
                              ShortBuffer samples = outputBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                              if (channelCount <= 1) {
                                 while (samples.hasRemaining()) {
                                    short sample = samples.get();
                                    // Each sample is written low byte first, keeping the
                                    // little-endian order that is read back after the loop.
                                    pcm.write(sample & 255);
                                    pcm.write(sample >> 8 & 255);
                                 }
                              } else {
                                 // Downmix to mono by averaging the channels of each frame
                                 while (samples.remaining() >= channelCount) {
                                    // A trailing group smaller than channelCount is dropped.
                                    // Example: a stereo frame of 1000 and -2000 sums to -1000, and
                                    // integer division by 2 gives -500.
                                    int sum = 0;

                                    for (int channel = 0; channel < channelCount; ++channel) {
                                       sum += samples.get();
                                    }

                                    short mixed = (short)(sum / channelCount);
                                    pcm.write(mixed & 255);
                                    pcm.write(mixed >> 8 & 255);
                                 }
                              }
                           }
                        }

                        // The buffer is returned to the codec even when it held no data; otherwise
                        // the decoder runs out of output buffers.
                        codec.releaseOutputBuffer(outputIndex, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                           outputDone = true;
                        }
                     } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A format change updates the rate and channel count used by later buffers
                        // and by the resampling check below.
                        MediaFormat outputFormat = codec.getOutputFormat();
                        if (outputFormat.containsKey("sample-rate")) {
                           sampleRate = outputFormat.getInteger("sample-rate");
                        }

                        if (outputFormat.containsKey("channel-count")) {
                           channelCount = outputFormat.getInteger("channel-count");
                        }
                     }
                  }

                  // Empty output leaves wav as null. Bytes are always written in pairs, so
                  // dividing the length by 2 loses nothing.
                  byte[] bytes = pcm.toByteArray();
                  if (bytes.length != 0) {
                     short[] samples = new short[bytes.length / 2];
                     ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
                     // Resampling runs only when the decoded rate is not 16000; a 16000 Hz stream
                     // is written unchanged.
                     wav = storage.writeWavFile(sampleRate != 16000 ? AppStorage.resample(samples, sampleRate) : samples);
                  }
               } catch (Exception e) {
                  // A decoding failure yields no result
               } finally {
                  // stop and release each sit in their own try, so a failure in one does not skip
                  // the other or the extractor release.
                  if (codec != null) {
                     try {
                        codec.stop();
                     } catch (Exception e) {
                     }

                     try {
                        codec.release();
                     } catch (Exception e) {
                     }
                  }

                  try {
                     extractor.release();
                  } catch (Exception e) {
                  }
               }
            }

            return wav;
         }
         case 1: {
            // Reads a text file from the durable document tree
            ResultKt.throwOnFailure(result);
            // A null document root skips the read and null is returned.
            Context applicationContext = activity.getApplicationContext();
            android.support.v4.media.session.o_2 root = android.support.v4.media.a_2.A(applicationContext);
            if (root != null) {
               try {
                  android.support.v4.media.session.o_2 file = root.O(argument);
                  if (file == null) {
                     return null;
                  }

                  // A directory, or an entry with no mime type, is not treated as readable, and
                  // null is returned.
                  String mimeType = AppUtils.queryString(file.q_2, file.X, "mime_type");
                  if ("vnd.android.document/directory".equals(mimeType) || TextUtils.isEmpty(mimeType)) {
                     file = null;
                  }

                  if (file == null) {
                     return null;
                  }

                  // openInputStream may return null, which is handled as no result.
                  InputStream stream = applicationContext.getContentResolver().openInputStream((Uri)file.X);
                  if (stream == null) {
                     return null;
                  }

                  String text;
                  try {
                     text = new String(ByteStreamsKt.readBytes(stream), Charsets.UTF_8);
                  } catch (Throwable t) {
                     // Like Kotlin's use, closeFinally closes the stream while keeping the
                     // original throwable, and the outer catch then logs it.
                     CloseableKt.closeFinally(stream, t);
                     throw rethrow(t);
                  }

                  // On success the stream is closed only after all of it has been read into the
                  // UTF-8 string.
                  stream.close();
                  return text;
               } catch (Exception e) {
                  // Any exception during lookup, type query or reading is logged as a warning, and
                  // the case falls through to return null.
                  Log.w("PeldeNex", "durable read failed: " + e.getMessage());
               }
            }

            return null;
         }
         case 2: {
            // Deletes a file from the durable document tree
            ResultKt.throwOnFailure(result);
            Context applicationContext = activity.getApplicationContext();
            android.support.v4.media.session.o_2 root = android.support.v4.media.a_2.A(applicationContext);
            boolean deleted;
            if (root != null) {
               try {
                  android.support.v4.media.session.o_2 file = root.O(argument);
                  // A name that finds no file counts as already deleted and returns true;
                  // otherwise the result of deleteDocument is returned, and an exception or a null
                  // root gives false.
                  deleted = file != null
                          ? DocumentsContract.deleteDocument(((Context)file.q_2).getContentResolver(), (Uri)file.X)
                          : true;
               } catch (Exception e) {
                  deleted = false;
               }
            } else {
               deleted = false;
            }

            return deleted;
         }
         case 3: {
            // Geocodes an address into latitude and longitude
            ResultKt.throwOnFailure(result);
            // A blank address skips the geocoder and returns null.
            if (!StringsKt.isBlank(argument)) {
               try {
                  // At most one match is requested, in the device's default locale.
                  List<Address> addresses = new Geocoder((Context)activity, Locale.getDefault()).getFromLocationName(argument, 1);
                  if (addresses != null) {
                     Address address = (Address)CollectionsKt.firstOrNull(addresses);
                     if (address != null) {
                        // The result maps "lat" and "lon" to boxed doubles; no match or any
                        // exception yields null.
                        Pair[] entries = new Pair[2];
                        entries[0] = new Pair("lat", address.getLatitude());
                        entries[1] = new Pair("lon", address.getLongitude());
                        return MapsKt.mapOf(entries);
                     }
                  }
               } catch (Exception e) {
               }
            }

            return null;
         }
         case 4: {
            // Collects the extra details of a contact
            ResultKt.throwOnFailure(result);
            // The lists exist from the start but are returned only when the query yields a cursor;
            // otherwise an empty map is returned.
            ArrayList emails = new ArrayList<>();
            ArrayList addresses = new ArrayList<>();
            ArrayList events = new ArrayList<>();
            ArrayList websites = new ArrayList<>();
            // A blank contact id or a missing contacts permission skips the query entirely.
            if (!StringsKt.isBlank(argument) && activity.hasContactsPermission()) {
               // One query returns every data row of the contact, and the generic data columns
               // mean different things for each mimetype.
               Cursor cursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                       new String[]{"mimetype", "data1", "data2", "data3", "data4", "data5", "data7", "data9", "data10"},
                       "contact_id = ?", new String[]{argument}, null);
               if (cursor != null) {
                  // Each single-valued field keeps the first non-empty value met, so the row order
                  // from the provider decides which value wins.
                  String company = "";
                  String jobTitle = "";
                  String department = "";
                  String birthday = "";
                  String note = "";
                  String nickname = "";
                  try {
                     // Column indices are looked up once, before the loop, and reused for every
                     // row.
                     int mimeTypeIndex = cursor.getColumnIndex("mimetype");
                     int data1Index = cursor.getColumnIndex("data1");
                     int data2Index = cursor.getColumnIndex("data2");
                     int data3Index = cursor.getColumnIndex("data3");
                     int data4Index = cursor.getColumnIndex("data4");
                     int data5Index = cursor.getColumnIndex("data5");
                     int data7Index = cursor.getColumnIndex("data7");
                     int data9Index = cursor.getColumnIndex("data9");
                     int data10Index = cursor.getColumnIndex("data10");

                     while (cursor.moveToNext()) {
                        String mimeType = MainActivity.getStringOrEmpty(cursor, mimeTypeIndex);
                        // The label resets to "autre" on every row and is replaced only for type 1
                        // or 2 of emails and addresses.
                        String label = "autre";
                        switch (mimeType) {
                           case "vnd.android.cursor.item/email_v2": {
                              String value = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              if (value.length() > 0) {
                                 int type = MainActivity.getIntOrNull(cursor, data2Index);
                                 if (type == 1) {
                                    label = "perso";
                                 } else if (type == 2) {
                                    label = "pro";
                                 }

                                 emails.add(MapsKt.mapOf(new Pair("value", value), new Pair("label", label)));
                              }
                              break;
                           }
                           case "vnd.android.cursor.item/contact_event": {
                              String date = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              if (date.length() > 0) {
                                 // Type 3 is the birthday, kept apart from the other events
                                 if (MainActivity.getIntOrNull(cursor, data2Index) == 3) {
                                    // Only the first birthday is kept; later ones are skipped by
                                    // the break.
                                    if (birthday.length() == 0) {
                                       birthday = date;
                                    }
                                    break;
                                 }

                                 // An empty custom label becomes "anniversary" for type 1 and
                                 // stays empty otherwise. Example: a type 1 row with a date but no
                                 // label is stored with the label "anniversary".
                                 String eventLabel = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data3Index)).toString();
                                 Pair datePair = new Pair("date", date);
                                 if (eventLabel.length() == 0) {
                                    if (MainActivity.getIntOrNull(cursor, data2Index) == 1) {
                                       eventLabel = "anniversary";
                                    } else {
                                       eventLabel = "";
                                    }
                                 }

                                 events.add(MapsKt.mapOf(datePair, new Pair("label", eventLabel)));
                              }
                              break;
                           }
                           case "vnd.android.cursor.item/note": {
                              String value = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              if (value.length() > 0 && note.length() == 0) {
                                 note = value;
                              }
                              break;
                           }
                           case "vnd.android.cursor.item/postal-address_v2": {
                              String street = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data4Index)).toString();
                              String postalCode = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data9Index)).toString();
                              String city = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data7Index)).toString();
                              String country = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data10Index)).toString();
                              String formatted = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              // A row is kept when any of street, city, postal code or formatted
                              // text is present; a country alone is not enough.
                              if (street.length() > 0 || city.length() > 0 || postalCode.length() > 0 || formatted.length() > 0) {
                                 int type = MainActivity.getIntOrNull(cursor, data2Index);
                                 if (type == 1) {
                                    label = "domicile";
                                 } else if (type == 2) {
                                    label = "bureau";
                                 }

                                 // Without a street, the formatted address stands in only when city and postal code are empty
                                 if (street.length() == 0) {
                                    // Example: with no street and the city "Lyon", street becomes
                                    // ""; with no street, city or postal code and formatted text
                                    // "X", street becomes "X".
                                    if (city.length() != 0 || postalCode.length() != 0) {
                                       formatted = "";
                                    }
                                    street = formatted;
                                 }

                                 addresses.add(MapsKt.mapOf(new Pair("street", street), new Pair("postalCode", postalCode),
                                         new Pair("city", city), new Pair("country", country), new Pair("label", label)));
                              }
                              break;
                           }
                           case "vnd.android.cursor.item/website": {
                              String value = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              // Websites are deduplicated by exact text, with case, unlike emails.
                              if (value.length() > 0 && !websites.contains(value)) {
                                 websites.add(value);
                              }
                              break;
                           }
                           case "vnd.android.cursor.item/organization":
                              // Each of the three organization fields is filled on its own from
                              // the first row that gives it a non-empty value.
                              company = company.length() == 0
                                      ? StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString()
                                      : company;
                              jobTitle = jobTitle.length() == 0
                                      ? StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data4Index)).toString()
                                      : jobTitle;
                              if (department.length() == 0) {
                                 department = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data5Index)).toString();
                              }
                              break;
                           case "vnd.android.cursor.item/nickname": {
                              String value = StringsKt.trim(MainActivity.getStringOrEmpty(cursor, data1Index)).toString();
                              if (value.length() > 0 && nickname.length() == 0) {
                                 nickname = value;
                              }
                              break;
                           }
                           default:
                              break;
                        }
                     }
                  } catch (Throwable t) {
                     // An error while reading rows closes the cursor and is rethrown out of
                     // invokeSuspend, since no catch surrounds it.
                     CloseableKt.closeFinally(cursor, t);
                     throw rethrow(t);
                  }

                  cursor.close();

                  // Drop e-mail addresses that differ only in case
                  HashSet<String> seen = new HashSet<>();
                  // The lowercase key uses Locale.ROOT so that matching does not depend on the
                  // device language.
                  ArrayList uniqueEmails = new ArrayList<>();
                  int size = emails.size();
                  int index = 0;
                  while (index < size) {
                     Object email = emails.get(index);
                     index++;
                     String key = ((String)((Map)email).get("value")).toLowerCase(Locale.ROOT);
                     if (seen.add(key)) {
                        uniqueEmails.add(email);
                     }
                  }

                  // All ten keys are always present, with empty strings or empty lists when
                  // nothing was found.
                  Pair[] entries = new Pair[10];
                  entries[0] = new Pair("emails", uniqueEmails);
                  entries[1] = new Pair("addresses", addresses);
                  entries[2] = new Pair("events", events);
                  entries[3] = new Pair("websites", websites);
                  entries[4] = new Pair("company", company);
                  entries[5] = new Pair("jobTitle", jobTitle);
                  entries[6] = new Pair("department", department);
                  entries[7] = new Pair("birthday", birthday);
                  entries[8] = new Pair("note", note);
                  entries[9] = new Pair("nickname", nickname);
                  return MapsKt.mapOf(entries);
               }
            }

            // Reached for a blank id, a missing permission or a null cursor.
            return MapsKt.emptyMap();
         }
         case 5: {
            // Loads the contact photo for a phone number
            ResultKt.throwOnFailure(result);
            // photo stays null for a blank number, a missing permission, no matching row or an
            // unreadable image.
            byte[] photo = null;
            if (!StringsKt.isBlank(argument) && activity.hasContactsPermission()) {
               // The number is URL-encoded and appended to the phone lookup filter URI, so the
               // provider does the number matching.
               Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(argument));
               Cursor cursor = activity.getContentResolver()
                       .query(uri, new String[]{"photo_thumb_uri", "photo_uri"}, null, null, null);
               if (cursor != null) {
                  try {
                     // Only the first matching row is used.
                     if (cursor.moveToFirst()) {
                        // The thumbnail URI is preferred, and the full photo URI is used only when
                        // the thumbnail is null.
                        String photoUri = cursor.getString(0);
                        if (photoUri == null) {
                           photoUri = cursor.getString(1);
                        }

                        if (photoUri != null) {
                           try {
                              InputStream stream = activity.getContentResolver().openInputStream(Uri.parse(photoUri));
                              if (stream != null) {
                                 byte[] bytes;
                                 try {
                                    bytes = ByteStreamsKt.readBytes(stream);
                                 } catch (Throwable t) {
                                    // Reading errors close the stream and are rethrown, then
                                    // caught just below, so they leave photo as null.
                                    CloseableKt.closeFinally(stream, t);
                                    throw rethrow(t);
                                 }

                                 stream.close();
                                 photo = bytes;
                              }
                           } catch (Exception e) {
                              // An unreadable photo yields no result
                           }
                        }
                     }
                  } catch (Throwable t) {
                     // Errors outside the photo read close the cursor and propagate out of
                     // invokeSuspend.
                     CloseableKt.closeFinally(cursor, t);
                     throw rethrow(t);
                  }

                  cursor.close();
               }
            }

            return photo;
         }
         default: {
            // Lists the call options known for the contact
            ResultKt.throwOnFailure(result);
            // Each call option found is turned into a map with four keys, in the order the matcher
            // returns them.
            Iterable options = (Iterable)ContactMatcher.findCallOptions(activity, argument);
            // The list capacity is the size of the result when it is a collection, and 10
            // otherwise.
            ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
            Iterator iterator = options.iterator();
            while (iterator.hasNext()) {
               Pair[] entries = new Pair[4];
               CallOption option = (CallOption)iterator.next();
               entries[0] = new Pair("key", option.key);
               entries[1] = new Pair("label", option.label);
               // dataId is boxed as a Long so that the map holds only objects.
               entries[2] = new Pair("dataId", Long.valueOf(option.dataId));
               entries[3] = new Pair("mimetype", option.mimetype);
               list.add(MapsKt.mapOf(entries));
            }

            return list;
         }
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // At call sites T is inferred as an unchecked type, so checked throwables pass without being
      // declared; the method always throws, and its return type only lets callers write "throw
      // rethrow(t)" so the compiler sees that branch end.
      throw (T)thrown;
   }
}
