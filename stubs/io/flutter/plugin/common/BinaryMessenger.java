// Stand-in for the Flutter engine's BinaryMessenger: what a MethodChannel needs of the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

  void send(String channel, String method, Object arguments);
}
