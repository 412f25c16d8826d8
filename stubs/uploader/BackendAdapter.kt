// Stand-in for datatransport's TransportBackend (decorate adds the backend's metadata) used by
// dead code.
package uploader

import transport.EventRecord

open class BackendAdapter {
    open fun decorate(event: EventRecord): EventRecord = event
}
