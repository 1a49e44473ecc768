/*
 * A single shared holder for one StairGuidePayload, null until a caller sets it.
 */
package net.lorvidor.app.feature.task

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StairGuideStore @Inject constructor() {
    var payload: StairGuidePayload? = null
}
