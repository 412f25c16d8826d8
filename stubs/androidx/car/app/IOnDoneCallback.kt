// Stand-in for car-app's IOnDoneCallback (the host's reply binder; car-app is Google Maven only).
package androidx.car.app

interface IOnDoneCallback {
    fun onSuccess(response: Any?)
    fun onFailure(response: Any?)
}
