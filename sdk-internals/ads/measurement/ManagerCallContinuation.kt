/*
 * Suspends while the handle's implementation deletes its measurement registrations.
 */
package ads.measurement

suspend fun managerCall(manager: MeasurementHandle) = manager.impl.deleteRegistrations()
