package com.solvevio.definiaalterna

import com.solvevio.definiaalterna.statistics.LaunchFlowTracker
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import it.brabevia.device_uuid.DeviceUuidPlugin

/**
 * The Flutter screen. Flutter uploads the launch-flow events itself and fetches them here.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(DeviceUuidPlugin())
        MethodChannel(flutterEngine.dartExecutor, CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "drainPendingUpload" -> result.success(LaunchFlowTracker.drainPendingUpload())
                "trackSubscribeShow" -> result.success(LaunchFlowTracker.trackSubscribeShow())
                else -> result.notImplemented()
            }
        }
    }

    companion object {
        const val CHANNEL = "com.solvevio.definiaalterna/launch_flow"
    }
}
