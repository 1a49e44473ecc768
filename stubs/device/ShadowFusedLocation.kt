/*
 * Stands in for play-services' fused location provider (LocationServices.getFusedLocationProviderClient), which
 * can't reach Google Play services here. Register it with @Config(shadows = [ShadowFusedLocation::class]). Its
 * client serves the platform LocationManager's GPS provider, so a test gives the app a location through
 * Robolectric's ShadowLocationManager (simulateLocation).
 */
package net.lorvidor.stub.device

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowFusedLocation {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val manager = context.getSystemService(LocationManager::class.java)!!
            val listeners = HashMap<LocationCallback, LocationListener>()
            // Only the calls the app makes are served: lastLocation, and updates to a LocationCallback on a Looper.
            return Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { proxy, method, args ->
                when {
                    method.name == "getLastLocation" && args.isNullOrEmpty() ->
                        Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    method.name == "requestLocationUpdates" && args[1] is LocationCallback -> {
                        val callback = args[1] as LocationCallback
                        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                        listeners[callback] = listener
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, args[2] as Looper)
                        Tasks.forResult(null)
                    }
                    method.name == "removeLocationUpdates" && args[0] is LocationCallback -> {
                        listeners.remove(args[0] as LocationCallback)?.let(manager::removeUpdates)
                        Tasks.forResult(null)
                    }
                    method.name == "hashCode" -> System.identityHashCode(proxy)
                    method.name == "equals" -> proxy === args[0]
                    method.name == "toString" -> "ShadowFusedLocation client"
                    else -> throw UnsupportedOperationException("stand-in: ${method.name}")
                }
            } as FusedLocationProviderClient
        }
    }
}
