/*
 * Maps each CarScreenKind ordinal to a case number from 1 to 4, so switches over the enum can
 * branch on ints.
 */
package app.car;

public abstract class CarScreenKindMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[CarScreenKind.values().length];
        // A NoSuchFieldError leaves that slot at 0, which matches no case.
        try {
            iArr[CarScreenKind.BRIEF.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[CarScreenKind.BRIEF_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[CarScreenKind.TOUR.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[CarScreenKind.VM.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        $EnumSwitchMapping$0 = iArr;
    }
}
