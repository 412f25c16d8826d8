package app.car;

/**
 * Declaration order fixes the ordinals that CarScreenKindMap indexes.
 */
public enum CarScreenKind {
    BRIEF,
    BRIEF_CARD,
    TOUR,
    VM;

    private static final za.a_2 $ENTRIES = new za.b_2(values());
}
