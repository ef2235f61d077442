package it.brabevia.device_uuid

import android.content.Context
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.security.MessageDigest

class DeviceUuidPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var context: Context;

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "device_uuid")
    channel.setMethodCallHandler(this)
    // The application context is kept, so it is not tied to any Activity.
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getUUID") {
      try {
        // Returns the SHA-1 of ANDROID_ID as 40 lowercase hex characters (20 bytes, two digits
        // each).
        val androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        // A null ANDROID_ID throws here and lands in the catch, so Dart receives null instead of
        // an error.
        val bytes = MessageDigest.getInstance("SHA-1").digest(androidID!!.toByteArray())
        var sha1 = ""
        for (b in bytes) {
          // "%02x" formats a negative byte as unsigned, so -1 gives "ff".
          sha1 += String.format("%02x", b)
        }
        result.success(sha1)
      } catch(e: Exception) {
        result.success(null)
      }
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Clears the handler so the channel stops calling into this plugin after detach.
    channel.setMethodCallHandler(null)
  }
}
