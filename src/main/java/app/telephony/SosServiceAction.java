/*
 * Function0 that asks the SOS service to send an update and returns Unit. Both mode values make
 * the same sendUpdate call.
 */
package app.telephony;

import com.peldenex.peldenex_proto.SosService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SosServiceAction implements Function0 {
    /**
     * Fixed at construction. SosTimerTask passes 1.
     */
    public final int mode;

    public final SosService service;

    public SosServiceAction(SosService service, int i) {
        this.mode = i;
        this.service = service;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        SosService sosService = this.service;
        switch (i) {
            case 0:
                Object obj = SosService.sosSuffixes;
                sosService.sendUpdate();
                break;
            default:
                Object obj2 = SosService.sosSuffixes;
                sosService.sendUpdate();
                break;
        }
        return Unit.INSTANCE;
    }
}
