// Stand-in for androidx.fragment's request-code validator (Google Maven only; obfuscated
// androidx.fragment.app.n0_2), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package androidx.fragment.app

interface n0_2 {
    fun validateRequestPermissionsRequestCode(requestCode: Int)
}
