// Stand-in for Material's BottomSheetBehavior (Google Maven only; i its drag state), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package com.google.android.material.bottomsheet

class BottomSheetBehavior {
    @JvmField var i = 0
}
