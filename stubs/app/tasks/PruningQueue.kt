// Stand-in for Play services' client settings (invented name PruningQueue), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package app.tasks

class PruningQueue
