// Stand-in for the ffmpeg_kit Flutter plugin's result handler: it answers the method result with
// an error code and message, or a value.
package com.antonkarpenko.ffmpegkit

import channel.MethodResult

object FFmpegKitFlutterMethodResultHandler {
    @JvmStatic
    fun b(result: MethodResult, errorCode: String, errorMessage: String, details: Any?) =
        result.error(errorCode, errorMessage, details)
}
