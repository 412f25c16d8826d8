// Stand-in for Apache Tika's ExternalParser: c reads the external tool's output into the metadata,
// one "name: value" line each; b sends the document to the tool's input.
package org.apache.tika.parser.external

import org.apache.tika.metadata.Metadata
import java.io.InputStream

class ExternalParser {
    companion object {
        /** Sends the document to the external tool's input. */
        @JvmStatic
        fun b(process: Process, stream: InputStream) {
            process.outputStream.use { stream.copyTo(it) }
        }

        /**
         * This ignores the parser and splits each line at its first colon, whereas Tika's
         * ExternalParser matches its configured regex patterns.
         */
        @JvmStatic
        fun c(parser: ExternalParser, stream: InputStream, metadata: Metadata) {
            stream.bufferedReader().forEachLine { line ->
                val at = line.indexOf(':')
                if (at > 0) metadata[line.substring(0, at).trim()] = line.substring(at + 1).trim()
            }
        }
    }
}
