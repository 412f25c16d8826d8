// Stand-in for a Play services queued API call (invented name QueuedTask), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package queue

class QueuedTask
