// Stand-in for car-app's BundlerException, a failure to serialize a host reply.
package serialization

class SerializationException(message: String) : Exception(message)
