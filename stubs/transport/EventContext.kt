// Stand-ins for datatransport's TransportContext and EventInternal used by dead code.
package transport

class EventContext(@JvmField val backendName: String)

class EventRecord(@JvmField val payload: Any?)
