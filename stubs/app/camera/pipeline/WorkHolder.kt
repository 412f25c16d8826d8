// Stand-in for a camera2-pipe work holder run by a dead kind of app/camera/pipeline/SessionWorkLambda.
package app.camera.pipeline

class WorkHolder(@JvmField val work: Runnable)
