// Stand-in for a camera2-pipe event (obfuscated b0.d_2) that a dead kind of
// app/semaphore/SingleArgInvoker queues.
package b0

class d_2(@JvmField val name: String)
