// Stand-in for the image_picker plugin's options (the requested pick limit).
package app.picker

class PickLimitConfig(@JvmField val limit: Long?)
