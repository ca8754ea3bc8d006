// Stand-in for the Flutter engine (io.flutter, com.idlefish.flutterboost), which cannot run here: method
// channels deliver calls that the app's Java/Kotlin side sends itself; a Flutter page shows its route as text.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
