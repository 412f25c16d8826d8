package app.dispatch;

import android.content.Intent;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import com.google.crypto.tink.shaded.protobuf.o1_2;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.peldenex.peldenex_proto.MainActivity;

import g2.t1;

import app.mail.c2_2;
import app.mail.j1_2;
import app.mail.m1_2;
import app.mail.s1_2;
import app.mail.w1_2;
import app.mail.z0_2;

import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import n0.e1_2;
import n0.f1_2;

import org.json.JSONException;
import org.json.JSONObject;

import qb.l1;

/**
 * One instance serves many single-method callback interfaces. The shared methods switch on kind,
 * and the other methods ignore kind and cast target straight to the type they expect, so kind and
 * target must be paired to match whichever interface the instance is handed out as.
 */
public final class TaggedDispatcher implements s1.j, androidx.car.app.media.a_2, s0.a_2, p.a_2, ea.c_2, hc.b_2,
        h0.i0_2, e1_2, z5.e_2, g2.v_2, ea.p_2, n8.n_2, m1_2, z5.g_2, z5.f_2 {

    // Selects which behaviour the shared callback methods run.
    public final int kind;
    public final Object target;

    /**
     * This constructor fixes kind at 25 with the surface producer as target, which is the cast
     * that b relies on.
     */
    public TaggedDispatcher(s9.n_2 n, TextureRegistry.SurfaceProducer producer) {
        this.kind = 25;
        this.target = producer;
    }

    @Override
    public final void a(f1_2 image) {
        p0_2 holder;
        na.q repo;
        switch (kind) {
            default:
                h0.f1_2 frame = null;
                holder = (p0_2) target;
                image.getClass();
                try {
                    frame = image.acquireLatestImage();
                    if (frame != null) {
                        repo = holder.c;
                        repo.getClass();
                        z0_2 state = frame.u();
                        n0.v_2 params = state instanceof t0.b_2 ? ((t0.b_2) state).a : null;
                        // Only frames with settled focus, exposure and white balance are kept, at most three.
                        if (params == null || !(params.j() == n0.s_2.LOCKED_FOCUSED || params.j() == n0.s_2.PASSIVE_FOCUSED) || !(params.e() == n0.r_2.CONVERGED && params.d() == n0.t_2.CONVERGED)) {
                            ((nc.c_2) repo.Y).getClass();
                            // A frame that fails the checks is not queued, so it is closed here
                            // instead of being kept.
                            frame.close();
                        } else {
                            // The frame to drop is picked inside the lock but closed only after
                            // the lock is released, so the close never runs while the queue lock
                            // is held.
                            Object excess = null;
                            synchronized (repo.X) {
                                // Room is made before the new frame goes in: with three already
                                // queued, one is taken out first, so a fourth never stays.
                                if (((ArrayDeque) repo.q).size() >= 3) {
                                    excess = repo.o();
                                }
                                ((ArrayDeque) repo.q).addFirst(frame);
                            }
                            if ((nc.c_2) repo.Y != null && excess != null) {
                                ((h0.f1_2) excess).close();
                            }
                        }
                    }
                } catch (IllegalStateException ignored) {
                    if (n5.a_2.E(6, "CXCP")) {
                        Log.e("CXCP", "Failed to acquire latest image");
                    }
                }
                break;
            case 9:
                j1_2 counter = (j1_2) this.target;
                // The count is raised under the counter's own lock before f sees the image.
                synchronized (counter.p) {
                    counter.X++;
                }
                counter.f(image);
                break;
        }
    }

    @Override
    public final com.google.common.util.concurrent.d_2 apply(Object o) {
        return (com.google.common.util.concurrent.d_2) ((ac.d_2) target).invoke(o);
    }

    @Override
    public final Object attachCompleter(s1.i_2 completerState) {
        switch (kind) {
            case 0:
                ((l1) target).k(new ac.d_2(completerState, 12));
                return "Job.asListenableFuture";

            case 7:
                h0.x_2 holder = (h0.x_2) target;
                holder.n.f();

                // The s1_2 state is reset only when holder.o reports a, so value is read only in
                // that case.
                if (holder.o.a()) {
                    s1_2 value = (s1_2) holder.o.getValue();
                    synchronized (value.a) {
                        value.b.disable();
                        value.c.clear();
                        value.d = -1;
                    }
                }
                n0.m0_2 cameraRepository = holder.a;
                Object cameraRepoLock = cameraRepository.a;
                com.google.common.util.concurrent.d_2 shutdownFuture;
                synchronized (cameraRepoLock) {
                    boolean isEmpty = cameraRepository.b.isEmpty();
                    shutdownFuture = cameraRepository.d;
                    // With no cameras left, a pending shutdown future is reused, and otherwise
                    // s0.h_2.X is used. With cameras, the first call creates the future and stores
                    // it in d, so repeated shutdowns share one future.
                    if (isEmpty) {
                        if (shutdownFuture == null) {
                            shutdownFuture = s0.h_2.X;
                        }
                    }
                    else {
                        if (shutdownFuture == null) {
                            shutdownFuture = h0.d_2.o(new TaggedDispatcher(cameraRepository, 20));
                            cameraRepository.d = shutdownFuture;
                        }
                        // Cameras are copied into c before their release starts and b is cleared
                        // last, all under the repository lock, so no other caller sees a camera in
                        // neither set.
                        cameraRepository.c.addAll(cameraRepository.b.values());
                        for (n0.e0_2 cameraBase : (Collection<n0.e0_2>) cameraRepository.b.values()) {
                            cameraBase.release().addListener(new lc.a_2(4, cameraRepository, cameraBase), org.slf4j.helpers.j.n());
                        }
                        cameraRepository.b.clear();
                    }
                }
                // The completer is finished from holder.d only after the shutdown future ends.
                shutdownFuture.addListener(new c0.i_2(10, holder, completerState), holder.d);
                return "CameraX shutdownInternal";

            default:
                n0.m0_2 cameraRepository2 = (n0.m0_2) target;
                // The completer is kept under the repository lock so it can be completed later.
                // The returned string only labels the future.
                synchronized (cameraRepository2.a) {
                    cameraRepository2.e = completerState;
                }
                return "CameraRepository-deinit";
        }
    }

    @Override
    public final void b(c2_2 privateSurfaceProvider) {
        TextureRegistry.SurfaceProducer producer = (TextureRegistry.SurfaceProducer) target;
        privateSurfaceProvider.getClass();

        producer.setCallback(new i.m0_2(privateSurfaceProvider, 23));

        Size size = privateSurfaceProvider.b;
        // The producer is sized from the requested size before its surface is fetched.
        producer.setSize(size.getWidth(), size.getHeight());

        Surface surface = producer.getSurface();
        surface.getClass();

        // Each call creates a new single-thread executor for this surface.
        privateSurfaceProvider.a(surface, Executors.newSingleThreadExecutor(), new s9.h_2(surface, 0));
    }

    @Override
    public final void c(w1_2 value) {
        ((h0.i0_2) target).c(value);
    }

    @Override
    public final g2.w1_2 d(View view, g2.w1_2 insetsCompat) {
        j2.f_2 sinkHolder = (j2.f_2) target;
        ArrayList listeners = sinkHolder.b;

        t1 platformInsets = insetsCompat.a;
        z1.b_2 statusAndCutout = z1.b_2.b(platformInsets.h(519), platformInsets.h(64));
        z1.b_2 imeInsets = z1.b_2.b(platformInsets.i(519), platformInsets.i(64));

        // Listeners are told only when either inset pair differs from the last stored values. The
        // insets are returned unchanged to the caller.
        if (!statusAndCutout.equals(sinkHolder.c) || !imeInsets.equals(sinkHolder.d)) {
            sinkHolder.c = statusAndCutout;
            sinkHolder.d = imeInsets;
            // Walking from the end means a listener that removes itself at its own index during
            // c() does not cause the next one to be skipped.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                j2.c_2 listener = (j2.c_2) listeners.get(i);
                listener.c = statusAndCutout;
                listener.d = imeInsets;
                listener.c();
            }
        }
        return insetsCompat;
    }

    @Override
    public final void e(Object arg) {
        switch (kind) {
            case 26:
                ((l9.h_2) target).invoke(arg);
                break;

            default:
                ((s9.g_2) target).invoke(arg);
                break;
        }
    }

    @Override
    public final Object f(jc.b_2 transform) {
        return (jc.c_2) target;
    }

    @Override
    public final Object g() {
        Object instance;
        switch (kind) {
            case 21:
                Constructor constructor = (Constructor) target;
                instance = null;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + q8.c_2.b((Constructor<?>) constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The exception thrown by the constructor itself is reported, not the
                    // reflective wrapper.
                    o1_2.p("Failed to invoke constructor '" + q8.c_2.b((Constructor<?>) constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    n5.a_2 accessFilter = q8.c_2.a;
                    o1_2.p(
                            "Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
                return instance;
            default:
                Class rawType = (Class) target;
                try {
                    return n8.w_2.a.a(rawType);
                } catch (Exception e) {
                    // Any failure from the fallback creator is wrapped with a hint naming the
                    // type.
                    throw new RuntimeException(
                            "Unable to create instance of " + rawType
                                    + ". Registering an InstanceCreator or a TypeAdapter for this"
                                    + " type, or adding a no-args constructor may fix this"
                                    + " problem.",
                            e);
                }
        }
    }

    @Override
    public final void onComplete(z5.j task) {
        switch (kind) {
            case 10:
                h8.g0_2.c((Intent) this.target);
                break;

            case 11:
                ((h8.i0_2) this.target).b.d(null);
                break;

            // Passing false lets a task that has already started run to its end without being
            // interrupted.
            case 12:
                ((ScheduledFuture) this.target).cancel(false);
                break;

            case 15:
                ja.p_2 nativeCallback = (ja.p_2) this.target;
                HashMap staticFields = ja.d_2.X;
                // Success and failure go to separate callbacks. On failure the task's exception is
                // passed on.
                if (task.h()) {
                    nativeCallback.c();
                } else {
                    nativeCallback.b(task.e());
                }
                break;

            case 16:
                ja.o_2 observationCallback = (ja.o_2) this.target;
                HashMap staticFields2 = ja.d_2.X;
                if (task.h()) {
                    observationCallback.a(task.f());
                } else {
                    observationCallback.b(task.e());
                }
                break;

            default:
                BarcodeScanner scanner = (BarcodeScanner) this.target;
                task.getClass();
                // The scanner is closed whether the task succeeded or failed.
                scanner.close();
                break;
        }
    }

    @Override
    public final void onFailure(Exception error) {
        gb.l_2 errorCallback = (gb.l_2) this.target;
        String message = error.getLocalizedMessage();
        // Some exceptions have no message, so toString is used to always pass a non-null string.
        if (message == null) {
            message = error.toString();
        }
        errorCallback.invoke(message);
    }

    @Override
    public final void onMethodCall(ea.o_2 methodCall, ea.q resultHandler) {
        MainActivity.dispatchMethodCall((MainActivity) this.target, methodCall, (da.p_2) resultHandler);
    }

    @Override
    public final void onStopRecording() {
        androidx.car.app.media.b_2.a((androidx.car.app.media.b_2) this.target);
    }

    @Override
    public final void q(Object o) {
        s9.r_2 keyEventChannel = (s9.r_2) this.target;
        boolean handled = false;
        // A null reply, a missing key or a malformed value all count as not handled.
        if (o != null) {
            try {
                handled = ((JSONObject) o).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((f5.j0_2) keyEventChannel.q).d(handled);
    }

    public TaggedDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object apply_2(Object obj) {
        return (Void) ((d1.c_2) this.target).invoke(obj);
    }

    public e8.e_2 postRequest(a3.d_2 requestBody) throws IOException {
        try {
            final l4.b_2 backend = (l4.b_2) this.target;
            final URL url = (URL) requestBody.p;
            String logTag = "TRuntime." + "CctTransportBackend";
            if (Log.isLoggable(logTag, 4)) {
                Log.i(logTag, String.format("Making request to: %s", url));
            }

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is 30000 ms, which is 30 seconds. The read timeout comes from
            // the backend.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(backend.g);
            urlConnection.setDoOutput(true);
            // Redirects are not followed here. A 301, 302 or 307 is returned with its Location so
            // the caller can decide whether to retry.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
            urlConnection.setRequestProperty("Content-Encoding", "gzip");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            String apiKey = (String) requestBody.X;
            if (apiKey != null) {
                urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
            }
            try {
                try {
                    io.flutter.plugin.platform.i_2 backendUtils = backend.a;
                    Object request = requestBody.q_2;
                    try (OutputStream outputStream = urlConnection.getOutputStream()) {
                        // The body is gzip-compressed to match the Content-Encoding header set
                        // above. Closing the gzip stream writes its trailer before the output
                        // stream closes.
                        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                            w7.e_2 jsonWriter = new w7.e_2(
                                    new BufferedWriter(new OutputStreamWriter(gzipOutputStream)),
                                    ((w7.d_2) backendUtils.q).a,
                                    ((w7.d_2) backendUtils.q).b,
                                    ((w7.d_2) backendUtils.q).c,
                                    ((w7.d_2) backendUtils.q).d);
                            jsonWriter.a((m4.j) request);
                            jsonWriter.c();
                            jsonWriter.b.flush();
                        }
                    }
                } catch (ConnectException | UnknownHostException e) {
                    p5.g_2.v("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                    return new e8.e_2(500, null, 0L);
                }
            } catch (u7.b_2 | IOException e) {
                p5.g_2.v("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                return new e8.e_2(400, null, 0L);
            }
            int responseCode = urlConnection.getResponseCode();
            String logTag2 = "TRuntime." + "CctTransportBackend";
            if (Log.isLoggable(logTag2, 4)) {
                Log.i(logTag2, String.format("Status Code: %d", responseCode));
            }
            p5.g_2.n("CctTransportBackend", "Content-Type: %s", urlConnection.getHeaderField("Content-Type"));
            p5.g_2.n("CctTransportBackend", "Content-Encoding: %s", urlConnection.getHeaderField("Content-Encoding"));
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                String newUrl = urlConnection.getHeaderField("Location");
                return new e8.e_2(responseCode, new URL(newUrl), 0L);
            }
            // Any other non-200 status is returned with no parsed body.
            if (responseCode != 200) {
                return new e8.e_2(responseCode, null, 0L);
            }
            try (InputStream inputStream = urlConnection.getInputStream()) {
                // The response is decompressed only when the server marks it as gzip.
                InputStream stream = "gzip".equals(urlConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    e8.e_2 response = new e8.e_2(
                            responseCode,
                            null,
                            m4.n_2.a(new BufferedReader(new InputStreamReader(stream))).a);
                    if (stream != null) {
                        stream.close();
                    }
                    return response;
                } catch (Throwable th) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            }
        } catch (Throwable th) {
            // Checked exceptions escape unwrapped even though only IOException is declared.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts this cast.
        // The return type only lets callers write throw so control flow ends.
        throw (T) thrown;
    }
}
