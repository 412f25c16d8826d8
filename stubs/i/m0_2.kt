// Stand-in for androidx.datastore's ReplaceFileCorruptionHandler (obfuscated i.m0_2).
package i

class m0_2(@JvmField val produceNewData: (Any?) -> Any?)
