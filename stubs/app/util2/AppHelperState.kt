// Stand-in for the type of AppHelper.sharedInstance (invented name AppHelperState), a field that
// nothing reads or writes; used by dead library code in src/main/java/app/util2/AppHelper.kt.
package app.util2

class AppHelperState
