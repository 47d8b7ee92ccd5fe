/*
 * Registers the two Pigeon API handlers on the engine's binary messenger when the plugin attaches,
 * and clears them with null when it detaches. Each attach builds new implementations bound to that
 * engine's binding.
 */
package midi.play.plugin

import api.MidiFilePlayApiSetup
import api.MidiPlayApiSetup
import io.flutter.embedding.engine.plugins.FlutterPlugin

class MidiPlayPlugin : FlutterPlugin {

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MidiPlayApiSetup.setUp(binding.binaryMessenger, null)
        MidiFilePlayApiSetup.setUp(binding.binaryMessenger, null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        MidiPlayApiSetup.setUp(flutterPluginBinding.binaryMessenger, MidiPlayImpl(flutterPluginBinding))
        MidiFilePlayApiSetup.setUp(flutterPluginBinding.binaryMessenger, MidiFilePlayImpl(flutterPluginBinding))
    }
}
