// Stand-in for a Play services queued API call (invented name QueuedTask), used by dead library code in src/main/java/app/task/TargetTask.java.
package queue

class QueuedTask
