// Stand-in for a CameraX feature-group feature (under the invented name the dead
// app.telecom.UseCaseMissing uses).
package app.feature

interface Feature
