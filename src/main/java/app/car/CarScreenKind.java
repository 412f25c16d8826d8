/*
 * Four car screen kinds, whose ordinals CarScreenKindMap maps to switch cases.
 */
package app.car;

public enum CarScreenKind {
    BRIEF,
    BRIEF_CARD,
    TOUR,
    VM;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
