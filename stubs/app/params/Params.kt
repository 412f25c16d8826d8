// Stand-in for camera2-pipe request parameters named by the dead app/device/util/SuspendAction.
package app.params

class Params
