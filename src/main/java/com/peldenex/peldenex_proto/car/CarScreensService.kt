package com.peldenex.peldenex_proto.car

import androidx.car.app.CarAppService
import androidx.car.app.HostValidator
import androidx.car.app.Session
import app.car.CarSession

/** The templated car app (Android Auto): each car connection gets a [CarSession]. */
class CarScreensService : CarAppService() {
    override fun createHostValidator(): HostValidator = HostValidator.ALLOW_ALL_HOSTS_VALIDATOR

    override fun onCreateSession(): Session = CarSession()
}
