// Stand-in for a Play services sign-out step (invented name SignOutTask: its client handle), used
// by dead library code in src/main/java/app/task/TargetTask.java.
package signout

import connection.ClientHandle

class SignOutTask(@JvmField val handle: ClientHandle)
