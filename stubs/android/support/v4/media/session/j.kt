// Stand-in for a media-compat session step (obfuscated android.support.v4.media.session.j: d its
// browser service), used by dead library code in src/main/java/app/task/TargetTask.java.
package android.support.v4.media.session

class j(@JvmField val d: Any?)
