// Stand-in for androidx.datastore's ReplaceFileCorruptionHandler (obfuscated i.m0_2); a dead kind of
// app/camera/pipeline/DeferredProvider.java also reads a provider from its q.
package i

class m0_2(@JvmField val produceNewData: (Any?) -> Any?) {
    @JvmField var q: Any? = null
}
