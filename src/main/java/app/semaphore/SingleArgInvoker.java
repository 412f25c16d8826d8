package app.semaphore;

import a0.p_2;
import a0.z_2;

import app.semaphore.f_2;

import android.hardware.camera2.CaptureResult;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Size;

import app.camera.pipeline.g4_2;
import app.camera.pipeline.r_2;
import app.camera.pipeline.u3_2;
import app.camera.pipeline.v3;
import app.camera.pipeline.x3_2;

import app.mail.k0_2;
import app.mail.n0_2;
import app.mail.x_2;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import n0.d1_2;
import n0.e0_2;
import n0.i1_2;
import n0.n2_2;

import qb.l1;
import qb.o_2;

import kotlin.Unit;

import x.t1;
import x.v0_2;

/**
 * This is one callback whose behaviour is chosen by variant. target is cast per variant, so a
 * mismatched target throws ClassCastException.
 */
public final class SingleArgInvoker implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final Object target;

    /**
     * owner is not stored. Variant 19 falls to the default branch, which writes value.
     */
    public SingleArgInvoker(z7.i_2 owner, String value) {
        this.variant = 19;
        this.target = value;
    }

    public SingleArgInvoker(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    /**
     * The continuation is unused here. Only the mutex is kept, under variant 0.
     */
    public SingleArgInvoker(f_2 mutex, DelegatingContinuation continuation) {
        this.variant = 0;
        this.target = mutex;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.variant) {
            case 0:
                ((f_2) this.target).e(null);
                return Unit.INSTANCE;
            case 1: {
                l1 deferred = (o_2) this.target;
                deferred.Q(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                l1 signal = ((x3_2) this.target).b;
                signal.Q(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 3: {
                u3_2 handler = (u3_2) this.target;
                b0.d_2 event = (b0.d_2) argument;
                c0.a_2 queue = handler.e;
                ((sb.h_2) queue.e).p(new v3(event));
                return Unit.INSTANCE;
            }
            case 4:
                ((kotlin.collections.ArrayDeque) ((g4_2) this.target).b0).addLast(argument);
                return Unit.INSTANCE;
            case 5:
                ((kotlin.collections.ArrayDeque) ((c0.a_2) this.target).f).addLast(argument);
                return Unit.INSTANCE;
            case 6:
                return ((x_2) this.target).m;
            case 7: {
                Map map = (Map) this.target;
                r_2 result = (r_2) argument;
                // A result matches only if each key's value appears in that key's expected list.
                // An empty map matches every result.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                    List expected = (List) entry.getValue();
                    Object actual = result.p.get(key);
                    if (!kotlin.collections.CollectionsKt.contains((Iterable) expected, actual)) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
            case 8: {
                h9.a_2 recorder = (h9.a_2) this.target;
                g9.c_2 mode = (g9.c_2) argument;
                if (mode == g9.c_2.PAUSE_RESUME) {
                    h9.f_2 session = recorder.c;
                    if (session != null && session.g != null && session.d.get()) {
                        session.b();
                    }
                }
                return Unit.INSTANCE;
            }
            case 9: {
                LocationManager locationManager = (LocationManager) this.target;
                String provider = (String) argument;
                // Any exception yields null, including a SecurityException when location
                // permission is missing.
                try {
                    return locationManager.getLastKnownLocation(provider);
                } catch (Exception e) {
                    return null;
                }
            }
            case 10:
                // For example, key "id" holding 7 gives "id=7", and a missing key gives "id=null".
                return ((String) argument) + "=" + ((Bundle) this.target).get((String) argument);
            case 11:
                return ((f.e_2) this.target).invoke();
            case 12: {
                Throwable error = (Throwable) argument;
                s1.i_2 completer = (s1.i_2) this.target;
                // Cancellation is kept apart from other failures. A null error is the success
                // case.
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.c();
                    } else {
                        completer.d(error);
                    }
                } else {
                    completer.b(null);
                }
                return Unit.INSTANCE;
            }
            case 13: {
                // Applies a new target rotation, swapping the resolution on a quarter turn.
                boolean changed = true;
                int rotation = (Integer) argument;
                s9.n_2 scanner = (s9.n_2) this.target;
                n0_2 useCase = scanner.n;
                if (useCase != null) {
                    // -1 stands for no rotation set. A set rotation equal to the new one leaves
                    // changed false and skips every update.
                    int current = ((d1_2) useCase.h).t(-1);
                    if (current != -1 && current == rotation) {
                        changed = false;
                    } else {
                        n2_2 builder = useCase.l(useCase.f);
                        d1_2 config = (d1_2) builder.b();
                        int previous = config.t(-1);
                        if (previous == -1 || previous != rotation) {
                            k0_2 configBuilder = (k0_2) builder;
                            // Builder kinds 0 and 1 set one rotation option. Any other kind sets
                            // both n and o.
                            switch (configBuilder.a) {
                                case 0:
                                    configBuilder.b.x(d1_2.n, rotation);
                                    break;
                                case 1:
                                    configBuilder.b.x(d1_2.n, rotation);
                                    break;
                                default: {
                                    i1_2 options = configBuilder.b;
                                    options.x(d1_2.n, rotation);
                                    options.x(d1_2.o, rotation);
                                    break;
                                }
                            }
                        }
                        if (previous != -1 && rotation != -1 && previous != rotation) {
                            int previousDegrees = q0.e_2.D(previous);
                            // For example, D values 0 and 270 differ by 270, and 270 % 180 is 90,
                            // so the size swaps. D values 90 and 270 differ by 180, so the size
                            // stays.
                            if (Math.abs(q0.e_2.D(rotation) - previousDegrees) % 180 == 90) {
                                Size size = (Size) config.c(d1_2.s, null);
                                // With no stored size there is nothing to swap.
                                if (size != null) {
                                    k0_2 configBuilder = (k0_2) builder;
                                    Size swapped = new Size(size.getHeight(), size.getWidth());
                                    switch (configBuilder.a) {
                                        case 0:
                                            configBuilder.b.x(d1_2.s, swapped);
                                            break;
                                        case 1:
                                            configBuilder.b.x(d1_2.s, swapped);
                                            break;
                                        default:
                                            configBuilder.b.x(d1_2.s, swapped);
                                            break;
                                    }
                                }
                            }
                        }
                        useCase.f = builder.b();
                        e0_2 camera = useCase.d();
                        // Without a camera the new config is used as is. Otherwise h is rebuilt
                        // through o from the camera's data.
                        if (camera == null) {
                            useCase.h = useCase.f;
                        } else {
                            useCase.h = useCase.o(camera.p(), useCase.e, useCase.j_2);
                        }
                    }
                    // changed stays true on every path except the equal-rotation check, so I()
                    // runs after any rebuild.
                    if (changed) {
                        useCase.I();
                    }
                }
                return Unit.INSTANCE;
            }
            case 14: {
                sc.k_2 controller = (sc.k_2) this.target;
                // A null argument fails on unboxing.
                if ((Boolean) argument) {
                    sc.d_2 listener = controller.e;
                    if (listener != null) {
                        listener.a();
                    }
                } else {
                    controller.d();
                }
                return Unit.INSTANCE;
            }
            case 15:
                // The identity check stops a collection that contains itself from recursing while
                // it is printed.
                if (argument == ((kotlin.collections.AbstractCollection) this.target)) {
                    return "(this Collection)";
                }
                return String.valueOf(argument);
            case 16:
                ((v0_2) this.target).j = null;
                return Unit.INSTANCE;
            case 17: {
                a0.k_2 graphConfig = (a0.k_2) argument;
                t1 session = (t1) this.target;
                z_2 graphs = session.a_4;
                e0.b_2 graph;
                // The check of d and the graph creation run under one lock. Once d is true, every
                // later call throws.
                synchronized (graphs.c) {
                    if (graphs.d) {
                        throw new IllegalStateException("Check failed.");
                    }
                    pb.b_2 counter = p_2.b;
                    // The name takes its number from a shared counter that is bumped for every
                    // graph.
                    String name = "CameraGraph-" + pb.b_2.b.incrementAndGet(counter);
                    graph = graphs.c(graphConfig, new p_2(name));
                }
                return graph;
            }
            case 18:
                // Steps run in list order, and an exception from one step skips the rest.
                for (n0.v0_2 step : (List<n0.v0_2>) this.target) {
                    step.b();
                }
                return Unit.INSTANCE;
            default: {
                String value = (String) this.target;
                r2.b_2 preferences = (r2.b_2) argument;
                // value is written under z7.i_2.d first, then the same preferences and value go to
                // z7.i_2.d. This branch returns null, not Unit.INSTANCE.
                preferences.e(z7.i_2.d, value);
                z7.i_2.d(preferences, value);
                return null;
            }
        }
    }
}
