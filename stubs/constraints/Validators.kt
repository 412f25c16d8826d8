// Stand-ins for car-app's text and action constraints (Google Maven only) under the names
// src/main/java/app/car uses: an action list validator throws IllegalArgumentException past its
// maximum (SINGLE one, LIST two, STRIP two); text validators accept any text.
package constraints

import androidx.car.app.model.CarText

enum class CarTextValidator {
    BODY, TITLE, ACTION_TITLE;

    /**
     * Accepts any text; car-app's text constraints reject spans they do not allow.
     */
    fun validate(text: CarText?) {}
}

enum class ActionValidator(private val maxActions: Int) {
    SINGLE(1), LIST(2), STRIP(2);

    fun validate(actions: List<*>) {
        require(actions.size <= maxActions) { "Action list exceeded max number of $maxActions actions" }
    }
}
