// Stand-in for the clause owner (obfuscated zb.c_2) that the dead app/semaphore/TripleInvoker
// registers with a select.
package zb

class c_2
