/*
 * Connects the audio handler to a Flutter engine. Attaching creates a JustAudioHandler and a
 * method channel that routes calls to it, then registers for engine lifecycle events. Detaching
 * releases the handler, drops it and unhooks the channel.
 */
package plugin.justaudio;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class JustAudioPlugin implements FlutterPlugin {

    public MethodChannel channel;

    public JustAudioHandler handler;

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        handler.release();
        handler = null;
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Context context             = binding.getApplicationContext();
        BinaryMessenger messenger   = binding.getBinaryMessenger();

        handler = new JustAudioHandler(context, messenger);
        channel                 = new MethodChannel(
                messenger, "com.ryanheise.just_audio.methods");
        channel.setMethodCallHandler(handler);

        // The second engine callback releases the handler.
        binding.getFlutterEngine().addEngineLifecycleListener(
                new FlutterEngine.EngineLifecycleListener() {
                    @Override
                    public void onPreEngineRestart() {

                    }

                    @Override
                    public void onEngineWillDestroy() {
                        // Reads the field at the moment the engine is about to be destroyed, so it
                        // releases whichever handler is held then; the restart callback does
                        // nothing.
                        JustAudioPlugin.this.handler.release();
                    }
                });


    }
}
