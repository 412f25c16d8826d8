// Stand-in for Material's BottomSheetBehavior (Google Maven only; i its drag state), used by dead library code in src/main/java/app/task/TargetTask.java.
package com.google.android.material.bottomsheet

class BottomSheetBehavior {
    @JvmField var i = 0
}
