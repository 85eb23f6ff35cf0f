/*
 * Serves a Flutter method channel named native_exif that lets Dart open image files by path and
 * read or write their EXIF tags. Each initPath call wraps the file in an ExifInterface, stores it
 * under a fresh integer id and returns that id. Every other call passes the id back to reach the
 * same instance. Writes go through the shared applyAttributes helper and are saved to the file at
 * once. close drops the stored instance, after which its id yields NOT_FOUND.
 */
package exif

import androidx.exifinterface.media.ExifInterface
import io.flutter.plugin.common.MethodCall
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import kotlin.math.abs

public class NativeExifPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    /**
     * Counter for handle ids: starts at 0 and grows by one per initPath, so ids are not reused
     * after close.
     */
    private var nextId = 0
    /**
     * Open ExifInterface instances keyed by the id returned from initPath; entries stay until a
     * close call with that id.
     */
    private val exifById = mutableMapOf<Int, ExifInterface>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "native_exif")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initPath" -> {
                // The whole argument is the file path string, not a map like the other methods
                // take.
                val ei = ExifInterface(call.arguments as String)
                val id = nextId++
                exifById[id] = ei
                result.success(id)
            }

            "getAttribute" -> {
                val id = call.argument<Int>("id")
                val tag = call.argument<String>("tag")
                if (id == null || tag == null) {
                    result.error(
                        "BAD_ARGUMENTS", "Bad arguments were given to this method.", null
                    )
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error(
                        "NOT_FOUND",
                        "Exif with given id was not found in memory",
                        null
                    )
                    return
                }


                // Latitude and longitude come from getLatLong as signed decimal degrees and are
                // returned without sign, so -33.5 becomes 33.5; the hemisphere is in the separate
                // GPSLatitudeRef and GPSLongitudeRef tags, and a file with no GPS data gives null.
                val value = if (tag == ExifInterface.TAG_GPS_LATITUDE) {
                    exif.getLatLong()?.get(0)?.let { abs(it) }
                } else if (tag == ExifInterface.TAG_GPS_LONGITUDE) {
                    exif.getLatLong()?.get(1)?.let { abs(it) }
                } else {
                    exif.getAttribute(tag)
                }
                result.success(value)
            }

            "getAttributes" -> {
                val id = call.argument<Int>("id")
                if (id == null) {
                    result.error(
                        "BAD_ARGUMENTS", "Bad arguments were given to this method.", null
                    )
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error(
                        "NOT_FOUND",
                        "Exif with given id was not found in memory",
                        null
                    )
                    return
                }

                // Only the listed tags present in the file are put in the map; missing tags are
                // left out rather than mapped to null.
                val map = HashMap<String, Any>()
                arrayOf(
                    "Artist", "ApertureValue", "CustomRendered", "DateTime", "DateTimeDigitized",
                    "DateTimeOriginal", "DigitalZoomRatio", "ExposureTime", "ExposureProgram",
                    "FNumber", "Flash", "FocalLength", "GPSAltitude", "GPSAltitudeRef", "GPSDateStamp",
                    "GPSLatitudeRef", "GPSLongitudeRef", "GPSProcessingMethod", "GPSTimeStamp",
                    "ImageLength", "ImageUniqueID", "ImageWidth", "ISOSpeedRatings", "Make", "Model",
                    "Orientation", "Software", "SubSecTime", "SubSecTimeOriginal",
                    "SubSecTimeDigitized", "UserComment", "WhiteBalance"
                ).forEach { tag ->
                    exif.getAttribute(tag)?.let { value ->
                        map[tag] = value
                    }
                }

                // Add lat long to map as well
                val latLong = exif.getLatLong()
                // Added only when getLatLong finds coordinates; values are unsigned as in
                // getAttribute.
                latLong?.let {
                    map[ExifInterface.TAG_GPS_LATITUDE] = abs(it[0])
                    map[ExifInterface.TAG_GPS_LONGITUDE] = abs(it[1])
                }

                result.success(map)
            }

            "setAttributes" -> {
                val id = call.argument<Int>("id")
                val values = call.argument<Map<*, *>>("values")
                if (id == null || values == null) {
                    result.error(
                        "BAD_ARGUMENTS", "Bad arguments were given to this method.", null
                    )
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error(
                        "NOT_FOUND",
                        "Exif with given id was not found in memory",
                        null
                    )
                    return
                }

                // If applyAttributes throws, saveAttributes is never reached and the file stays
                // unchanged.
                applyAttributes(exif, values)
                exif.saveAttributes()
                result.success(null)
            }

            "setAttribute" -> {
                val id = call.argument<Int>("id")
                val tag = call.argument<String>("tag")
                val value = call.argument<String>("value")
                if (id == null || tag == null || value == null) {
                    result.error(
                        "BAD_ARGUMENTS", "Bad arguments were given to this method.", null
                    )
                    return
                }

                val exif = exifById[id]
                if (exif == null) {
                    result.error(
                        "NOT_FOUND",
                        "Exif with given id was not found in memory",
                        null
                    )
                    return
                }

                // A single tag takes the same path, so a GPSLatitude or GPSLongitude tag is parsed
                // as a number and combined with the other stored coordinate.
                applyAttributes(exif, mapOf(tag to value))
                exif.saveAttributes()
                result.success(null)
            }

            "close" -> {
                val id = call.argument<Int>("id")
                if (id == null) {
                    result.error(
                        "BAD_ARGUMENTS", "Bad arguments were given to this method.", null
                    )
                    return
                }

                // Removing an unknown id is not an error; the call still succeeds.
                exifById.remove(id)
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stops receiving calls; stored ExifInterface instances are not cleared here.
        channel.setMethodCallHandler(null)
    }

    public companion object {

        /**
         * Writes the given tag values into ei without saving. Keys and non-GPS values must be
         * Strings; GPS values may be String or Double.
         */
        public fun applyAttributes(
            ei: ExifInterface, map: Map<*, *>,
        ) {
            // Either coordinate alone triggers a full setLatLong, which takes both values
            // together.
            if (map.containsKey(ExifInterface.TAG_GPS_LATITUDE) || map.containsKey(ExifInterface.TAG_GPS_LONGITUDE)) {
                // Coordinates missing from the map are read from the file with getLatLong.

                var lat =
                    map[ExifInterface.TAG_GPS_LATITUDE] ?: ei.getLatLong()?.let { it[0] }
                var long =
                    map[ExifInterface.TAG_GPS_LONGITUDE] ?: ei.getLatLong()?.let { it[1] }
                lat = when (lat) {
                    is String -> lat.toDouble()
                    is Double -> lat
                    else -> throw NumberFormatException("Invalid GPSLatitude value given. Must be of type Double or String.")
                }
                long = when (long) {
                    is String -> long.toDouble()
                    is Double -> long
                    else -> throw NumberFormatException("Invalid GPSLongitude value given. Must be of type Double or String.")
                }

                // Checks use signed degrees, so southern and western values like -33.5 pass; NaN
                // needs its own test because every comparison with it is false.
                if (lat < -90 || lat > 90 || lat.isNaN()) {
                    throw IllegalArgumentException("Latitude value $lat is not valid.")
                }

                if (long < -180 || long > 180 || long.isNaN()) {
                    throw IllegalArgumentException("Longitude value $long is not valid.")
                }

                ei.setLatLong(lat, long)
            }

            for (e in map.entries) {
                // Coordinates were handled above and are skipped; every other entry is cast to
                // String, and a non-String key or value throws ClassCastException.
                if (e.key != ExifInterface.TAG_GPS_LATITUDE && e.key != ExifInterface.TAG_GPS_LONGITUDE) {
                    ei.setAttribute(e.key as String, e.value as String)
                }
            }
        }
    }
}
